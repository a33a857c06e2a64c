// Stand-in for the outside library's log helper.
package com.chaoxing.video.util;

import android.util.Log;

public class LogUtil {
	public static void debug(String format, Object... args) {
		Log.d("LogUtil", String.format(format, args));
	}

	public static void error(String msg) {
		Log.e("LogUtil", msg);
	}
}
