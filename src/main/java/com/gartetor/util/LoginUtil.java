/*
 * Opens the login screen named by AppGlobal without asking for a result, so none comes back.
 */
package com.gartetor.util;

import android.app.Activity;
import android.content.Intent;

import com.gartetor.AppGlobal;

public class LoginUtil {

	/** 打开应用配置的登录界面 */
	public static void goLogin(Activity activity) {
		activity.startActivity(new Intent().setClassName(activity, AppGlobal.loginActivityClassName));
	}
}
