/*
 * Reads and writes the rss_collections table on the database that SchoolDbHelper returns, turning
 * each row into an RssCollectionsInfo that wraps the row's column values. Rows are keyed by app
 * id, school id and account, and reads return one school and account's rows in weight order, a
 * page at a time. One shared instance is kept and rebuilt whenever the helper hands back a
 * different database object.
 */
package com.gartetor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.school.dao.SchoolDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 各账号在各学校收藏的应用（rss_collections表）
 */
public class RssCollectionsDao {
	private static final String TABLE = "rss_collections";
	private static final String KEY = "app_id=? AND school_id=? AND account=?";
	private static RssCollectionsDao instance;
	private final SQLiteDatabase db;

	private RssCollectionsDao(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized RssCollectionsDao getInstance(Context context) {
		SQLiteDatabase db = SchoolDbHelper.getDatabase(context);
		// Comparing by reference means that when the helper returns a new database object, the
		// cached instance holding the old one is replaced.
		if (instance == null || instance.db != db) {
			instance = new RssCollectionsDao(db);
		}
		return instance;
	}

	/**
	 * 未登录用户（账号guest）的收藏，range为{起始, 条数}
	 */
	public List<RssCollectionsInfo> getGuestCollections(int[] range, int schoolId) {
		return getUserCollections(range, schoolId, "guest");
	}

	public List<RssCollectionsInfo> getUserCollections(int[] range, int schoolId, String account) {
		// range is {offset, count}, so {20, 10} returns the 21st to 30th rows in weight order.
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE
				+ " WHERE school_id=? AND account=? ORDER BY weight LIMIT ?,?", new String[] {
				"" + schoolId, account, "" + range[0], "" + range[1] });
		List<RssCollectionsInfo> list = new ArrayList<RssCollectionsInfo>();
		while (c.moveToNext()) {
			ContentValues row = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, row);
			list.add(new RssCollectionsInfo(row));
		}
		c.close();
		return list;
	}

	public void update(RssCollectionsInfo old, RssCollectionsInfo info) {
		// The row is found by the old info's key columns, so the new values may change app_id,
		// school_id or account.
		ContentValues key = old.getValues();
		db.update(TABLE, info.getValues(), KEY, new String[] { key.getAsString("app_id"),
				key.getAsString("school_id"), key.getAsString("account") });
	}

	public void delete(String appId, int schoolId, String account) {
		db.delete(TABLE, KEY, new String[] { appId, "" + schoolId, account });
	}

	public void insert(RssCollectionsInfo info) {
		db.insert(TABLE, null, info.getValues());
	}
}
