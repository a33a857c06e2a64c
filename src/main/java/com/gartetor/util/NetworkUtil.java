/*
 * Alias for CommonUtil.isNetworkAvailable: true only when an active network is connected.
 */
package com.gartetor.util;

import android.content.Context;

public class NetworkUtil {

	public static boolean isConnected(Context context) {
		return CommonUtil.isNetworkAvailable(context);
	}
}
