/*
 * Keeps one shared helper over the subscription table, rebuilt when SchoolDbHelper returns a
 * different database, and copies an app's existing subscription row to another account.
 */
package com.gartetor.dao;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gartetor.school.dao.SchoolDbHelper;

/**
 * 应用的订阅（subscription表），每个账号每个应用一条
 */
public class SubscriptionDao {
	private static SubscriptionDao instance;
	private final SQLiteDatabase db;

	private SubscriptionDao(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized SubscriptionDao getInstance(Context context) {
		SQLiteDatabase db = SchoolDbHelper.getDatabase(context);
		if (instance == null || instance.db != db) {
			instance = new SubscriptionDao(db);
		}
		return instance;
	}

	/**
	 * 把该应用已有的订阅拷贝给account（extra为null时沿用原来的），没有可拷贝的订阅时返回false
	 */
	public boolean copySubscription(String appId, String extra, String account, int type, int state) {
		// The SELECT takes any one row for appId and rewrites account, type and state; with no
		// such row nothing is inserted, executeInsert returns -1 and the method returns false.
		SQLiteStatement copy = db.compileStatement("INSERT OR REPLACE INTO subscription"
				+ " (app_id, extra, account, type, state) SELECT app_id, ifnull(?, extra), ?, ?, ?"
				+ " FROM subscription WHERE app_id=? LIMIT 1");
		// The order matches the five ? placeholders, which bindObjectToProgram fills by 1-based
		// index.
		Object[] args = { extra, account, type, state, appId };
		for (int i = 0; i < args.length; i++) {
			DatabaseUtils.bindObjectToProgram(copy, i + 1, args[i]);
		}
		boolean copied = copy.executeInsert() != -1;
		copy.close();
		return copied;
	}
}
