/*
 * Thin wrapper that writes debug-level messages through android.util.Log.
 */
package com.gartetor.util;

import android.util.Log;

public class LogUtil {

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
