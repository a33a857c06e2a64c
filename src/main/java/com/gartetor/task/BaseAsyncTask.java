/*
 * Lightweight task runner. execute calls onPreExecute on the caller's thread, runs doInBackground
 * on a shared cached pool, then posts onPostExecute to the main looper. Cancelling sets a flag
 * that is checked before the background work and again on the main thread.
 */
package com.gartetor.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行doInBackground，结果回到主线程的onPostExecute。
 * 参数以String[]传给doInBackground。
 */
public class BaseAsyncTask {
	/**
	 * One pool shared by all tasks; the cached pool starts threads as needed and reuses idle ones.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean finished;
	private volatile boolean cancelled;

	public final void execute(final String... params) {
		onPreExecute();
		EXECUTOR.execute(new Runnable() {
			public void run() {
				// If cancelled before the worker starts, doInBackground is skipped and the result
				// is null.
				final Object result = cancelled ? null : doInBackground(params);
				handler.post(new Runnable() {
					public void run() {
						// Set on the main thread even when cancelled, so isFinished turns true
						// although onPostExecute was skipped.
						finished = true;
						if (!cancelled) {
							onPostExecute(result);
						}
					}
				});
			}
		});
	}

	public boolean isFinished() {
		return finished;
	}

	public void cancel(boolean mayInterrupt) {
		cancelled = true;
	}

	protected Object doInBackground(Object[] params) {
		return null;
	}

	protected void onPreExecute() {
	}

	protected void onPostExecute(Object result) {
	}
}
