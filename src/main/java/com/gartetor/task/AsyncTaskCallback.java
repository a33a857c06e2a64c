/*
 * The two hooks a task calls around its background work: one before it starts and one with its
 * result.
 */
package com.gartetor.task;

/**
 * 异步任务的回调，均在主线程调用
 */
public interface AsyncTaskCallback {
	void onPreExecute();

	void onPostExecute(Object result);
}
