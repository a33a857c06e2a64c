/*
 * Shows short toasts from text or a string resource, with a shortcut for the no-network message.
 */
package com.gartetor.util;

import android.content.Context;
import android.widget.Toast;

import com.gartetor.R;

public class ToastUtil {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showNoNetwork(Context context) {
		show(context, R.string.no_network);
	}
}
