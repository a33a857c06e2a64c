/*
 * Empty implementation of both hooks; subclasses override only the one they need.
 */
package com.gartetor.task;

public class SimpleAsyncTaskCallback implements AsyncTaskCallback {
	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExecute(Object result) {
	}
}
