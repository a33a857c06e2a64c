/*
 * Reads and writes area rows in the shared school database, mapping each row to an AreaInfo
 * through one column list used by both queries and writes. getInstance keeps a single instance and
 * rebuilds it whenever SchoolDbHelper returns a different database object. Saving replaces any
 * conflicting row, and existence checks read the full row.
 */
package com.gartetor.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.school.document.AreaInfo;

/**
 * 地区表
 */
public class AreaDao {
	private static final String TABLE = "area";
	/**
	 * Column order matters: getAreaInfo reads by index and values() supplies values in the same
	 * order, so all three must change together.
	 */
	private static final String[] COLUMNS = { "id", "logo", "name", "domain", "book_domain",
			"eng_domain", "jour_domain", "newspaper_domain", "qw_domain", "wap_domain" };
	private static AreaDao instance;
	private final SQLiteDatabase db;

	private AreaDao(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized AreaDao getInstance(Context context) {
		SQLiteDatabase db = SchoolDbHelper.getDatabase(context);
		// Identity comparison: a new database object from the helper gets a new DAO bound to it.
		if (instance == null || instance.db != db) {
			instance = new AreaDao(db);
		}
		return instance;
	}

	public boolean hasArea(int id) {
		return getAreaInfo(id) != null;
	}

	public void saveArea(AreaInfo area) {
		insertOrUpdate(area);
	}

	public AreaInfo getAreaInfo(int id) {
		Cursor c = db.query(TABLE, COLUMNS, "id=?", new String[] { String.valueOf(id) }, null,
				null, null);
		AreaInfo area = null;
		// Only the first matching row is read; the result is null when there is none.
		if (c.moveToFirst()) {
			area = new AreaInfo(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5), c.getString(6), c.getString(7),
					c.getString(8), c.getString(9));
		}
		c.close();
		return area;
	}

	public void insert(AreaInfo area) {
		db.insert(TABLE, null, values(area));
	}

	public void insertOrUpdate(AreaInfo area) {
		// SQLite REPLACE deletes any row that conflicts on a uniqueness constraint before
		// inserting, so saveArea works for both new and existing areas.
		db.replace(TABLE, null, values(area));
	}

	public void delete(int id) {
		db.delete(TABLE, "id=?", new String[] { String.valueOf(id) });
	}

	public void clear() {
		db.delete(TABLE, null, null);
	}

	/**
	 * 地区id就是行id；没有该地区时为-1
	 */
	public int getRowId(int areaId) {
		// For example, getRowId(12) returns 12 when area 12 is stored, and -1 otherwise.
		return hasArea(areaId) ? areaId : -1;
	}

	private ContentValues values(AreaInfo a) {
		return SchoolDbHelper.values(COLUMNS, a.getId(), a.getLogo(), a.getName(), a.getDomain(),
				a.getBookDomain(), a.getEngDomain(), a.getJourDomain(), a.getNewspaperDomain(),
				a.getQwDomain(), a.getWapDomain());
	}
}
