/*
 * Blocking HTTP helpers: a GET that returns the body as text, and host extraction from a URL.
 */
package com.gartetor.util;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {

	/**
	 * GET请求，返回内容；失败时为null
	 */
	public static String getContent(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Only 200 counts; any other code, 204 included, returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public static String getHost(String url) {
		return Uri.parse(url).getHost();
	}
}
