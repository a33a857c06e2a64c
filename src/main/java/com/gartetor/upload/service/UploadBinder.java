/*
 * Runs each upload on its own new thread as a streamed multipart POST: form parameters first, then
 * each file, then the closing boundary, and finally reads the whole response as UTF-8 text. Every
 * event goes through report(), which posts to the main looper, so listeners run on the main thread
 * in the order the worker raised them. Cancellation works by generation: an upload remembers round
 * when upload() is called and stops once cancelAll() has changed it.
 */
package com.gartetor.upload.service;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;

import com.gartetor.upload.UploadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以multipart/form-data POST上传文件，进度与结果回到主线程。
 * 状态：1开始，2完成，3取消，4失败。
 */
public class UploadBinder extends Binder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** cancelAll()加一，之前开始的上传随之取消 */
	private volatile int round;

	/** grepTags页面未用，忽略 */
	public void upload(final String uuid, final String url, final Map<String, String> params, final Map<String, File> files,
			Map<String, String> grepTags, final UploadListener listener) {
		// Captured on the calling thread, so a cancelAll() after this call but before the thread
		// starts still cancels the upload.
		final int myRound = round;
		new Thread() {
			public void run() {
				report(listener, uuid, 1, null, 0, 0);
				try {
					// The uuid becomes part of the boundary, so it must not occur in the parameter
					// or file bytes.
					String boundary = "----" + uuid;
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					// Streams the body in 8192-byte chunks instead of buffering it to learn its
					// length.
					conn.setChunkedStreamingMode(8192);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					if (params != null) {
						for (Map.Entry<String, String> e : params.entrySet()) {
							write(out, part(boundary, e.getKey(), null) + e.getValue() + "\r\n");
						}
					}
					long total = 0, current = 0;
					// files must not be null, unlike params. Example: files of 10000 and 5000
					// bytes give a total of 15000, and with full reads progress reports 8192,
					// 10000 and 15000.
					for (File f : files.values()) {
						total += f.length();
					}
					byte[] buf = new byte[8192];
					for (Map.Entry<String, File> e : files.entrySet()) {
						write(out, part(boundary, e.getKey(), e.getValue().getName()));
						InputStream in = new FileInputStream(e.getValue());
						for (int n; (n = in.read(buf)) > 0;) {
							// Checked only between file chunks; the parameters, the closing
							// boundary and the response are not interrupted.
							if (myRound != round) {
								in.close();
								conn.disconnect();
								report(listener, uuid, 3, null, 0, 0);
								return;
							}
							out.write(buf, 0, n);
							current += n;
							report(listener, uuid, 0, null, current, total);
						}
						in.close();
						write(out, "\r\n");
					}
					write(out, "--" + boundary + "--\r\n");
					out.close();
					// A response code of 400 or above makes getInputStream throw, so server errors
					// arrive as status 4.
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
					in.close();
					report(listener, uuid, 2, body.toString("UTF-8"), 0, 0);
				} catch (IOException e) {
					report(listener, uuid, 4, e, 0, 0);
				}
			}
		}.start();
	}

	public void cancelAll() {
		round++;
	}

	private static String part(String boundary, String name, String fileName) {
		return "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
				+ (fileName == null ? "" : "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream") + "\r\n\r\n";
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	/** status为0时报告进度 */
	private void report(final UploadListener l, final String uuid, final int status, final Object result, final long current, final long total) {
		handler.post(new Runnable() {
			public void run() {
				switch (status) {
				case 0: l.onProgress(uuid, current, total); break;
				case 1: l.onStart(uuid, status); break;
				case 2: l.onCompleted(uuid, status, (String) result); break;
				case 3: l.onCancel(uuid, status); break;
				default: l.onError(uuid, (Throwable) result, status);
				}
			}
		});
	}
}
