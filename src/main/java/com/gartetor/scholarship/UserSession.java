/*
 * Process-wide holder that answers the current user name from SchoolPreferences; init has to run
 * before getInstance, which returns null until then.
 */
package com.gartetor.scholarship;

import android.content.Context;

import com.gartetor.school.SchoolPreferences;

/**
 * 当前用户：登录后为所登录的账号
 */
public class UserSession {
	private static UserSession instance;
	private final Context context;

	private UserSession(Context context) {
		// The application context is kept so the holder does not retain an activity.
		this.context = context.getApplicationContext();
	}

	public static void init(Context context) {
		instance = new UserSession(context);
	}

	public static UserSession getInstance() {
		return instance;
	}

	/** 未登录时为null */
	public String getUserName() {
		return SchoolPreferences.getLoginState(context) == SchoolPreferences.LOGIN_SUCCESS ? SchoolPreferences.getAccount(context) : null;
	}
}
