/*
 * Events are keyed by uuid, so one listener can follow several uploads at once.
 */
package com.gartetor.upload;

/**
 * 上传进度与结果，都在主线程回调
 */
public interface UploadListener {
	void onStart(String uuid, int status);

	void onProgress(String uuid, long current, long total);

	void onCompleted(String uuid, int status, String response);

	void onCancel(String uuid, int status);

	void onError(String uuid, Throwable throwable, int status);
}
