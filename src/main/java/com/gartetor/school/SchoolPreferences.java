/*
 * Stores school data state, the chosen school and login details in the private school
 * SharedPreferences file through static getters and setters. Each setter writes one or more keys
 * and calls commit, which returns only once the write is done, so a getter called right after sees
 * the new value.
 */
package com.gartetor.school;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 学校数据版本、所选学校和登录信息
 */
public class SchoolPreferences {
	public static final int LOGIN_SUCCESS = 1;
	public static final String DEFAULT_LOGIN_TAG = "default";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("school", Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor edit(Context context) {
		return prefs(context).edit();
	}

	/**
	 * 本地学校数据的版本，没有时为""
	 */
	public static String getVersion(Context context) {
		return prefs(context).getString("version", "");
	}

	public static void setVersion(Context context, String version) {
		edit(context).putString("version", version).commit();
	}

	public static int getSchoolId(Context context) {
		// 0 when no school has been saved.
		return prefs(context).getInt("schoolId", 0);
	}

	public static void setSchoolId(Context context, int schoolId) {
		edit(context).putInt("schoolId", schoolId).commit();
	}

	public static void setAreaId(Context context, int areaId) {
		edit(context).putInt("areaId", areaId).commit();
	}

	public static void saveLoginInfo(Context context, String account, String password,
			int provinceId, int schoolId, long phone, String email) {
		// All six keys go in one commit, so they are written together; schoolId here overwrites
		// whatever setSchoolId stored.
		edit(context).putString("account", account).putString("password", password)
				.putInt("provinceId", provinceId).putInt("schoolId", schoolId)
				.putLong("phone", phone).putString("email", email).commit();
	}

	public static String getAccount(Context context) {
		// null when nothing has been saved, unlike getVersion, which defaults to an empty string.
		return prefs(context).getString("account", null);
	}

	public static String getPassword(Context context) {
		return prefs(context).getString("password", null);
	}

	public static void setLoginTag(Context context, String tag) {
		edit(context).putString("loginTag", tag).commit();
	}

	public static void setLoginExtra(Context context, String extra) {
		edit(context).putString("loginExtra", extra).commit();
	}

	public static void setUsed(Context context, boolean used) {
		edit(context).putBoolean("used", used).commit();
	}

	public static void setNeedReload(Context context, boolean needReload) {
		edit(context).putBoolean("needReload", needReload).commit();
	}

	public static void setNeedSync(Context context, boolean needSync) {
		edit(context).putBoolean("needSync", needSync).commit();
	}

	/**
	 * 登录状态：登录成功为LOGIN_SUCCESS，否则为0
	 */
	public static void setLoggedIn(Context context, boolean loggedIn) {
		// Stored as an int, so true gives 1 and false gives 0.
		edit(context).putInt("loginState", loggedIn ? LOGIN_SUCCESS : 0).commit();
	}

	public static int getLoginState(Context context) {
		// Defaults to 0, so a fresh install reads as not logged in.
		return prefs(context).getInt("loginState", 0);
	}
}
