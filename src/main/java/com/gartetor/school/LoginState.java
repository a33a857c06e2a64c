/*
 * Reads the saved login state; LOGGED_OUT matches the 0 that setLoggedIn(false) stores and
 * getLoginState returns by default.
 */
package com.gartetor.school;

import android.content.Context;

/**
 * 网页应用查询的登录状态，即SchoolPreferences保存的状态
 */
public class LoginState {
	public static final int LOGGED_OUT = 0;
	public static final int LOGGED_IN = SchoolPreferences.LOGIN_SUCCESS;

	public static int getLoginState(Context context) {
		return SchoolPreferences.getLoginState(context);
	}
}
