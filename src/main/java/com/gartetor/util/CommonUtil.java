/*
 * Small static helpers for null checks on JSON arrays, URL query values and network state.
 */
package com.gartetor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.json.JSONArray;

public class CommonUtil {

	/**
	 * 有一个为null就返回true
	 */
	public static boolean isNull(JSONArray... arrays) {
		for (JSONArray array : arrays) {
			if (array == null) {
				return true;
			}
		}
		return false;
	}

	public static String getUrlParam(String url, String name) {
		// Returns the decoded value, or null when it is absent; Uri throws
		// UnsupportedOperationException for a non-hierarchical URL such as mailto:.
		return Uri.parse(url).getQueryParameter(name);
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
