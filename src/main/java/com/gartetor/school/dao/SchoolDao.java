/*
 * Data access for the school table: builds SchoolInfo objects from rows, writes them back, and
 * clears area or province links before those rows are removed. All reads go through query, sorted
 * by pinyin, and all writes through values(); both are bound to COLUMNS order. getInstance keeps
 * one instance per database object from SchoolDbHelper.
 */
package com.gartetor.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.school.document.SchoolInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校表
 */
public class SchoolDao {
	private static final String TABLE = "school";
	/**
	 * Fourteen columns whose index order matches the cursor reads in query and the arguments in
	 * values().
	 */
	private static final String[] COLUMNS = { "id", "name", "logo", "opac_url", "domain",
			"area_id", "city_id", "username_note", "password_note", "login_note", "extendfield",
			"login_way", "pinyin", "sim_pin" };
	private static SchoolDao instance;
	private final SQLiteDatabase db;

	private SchoolDao(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized SchoolDao getInstance(Context context) {
		SQLiteDatabase db = SchoolDbHelper.getDatabase(context);
		if (instance == null || instance.db != db) {
			instance = new SchoolDao(db);
		}
		return instance;
	}

	public boolean hasSchool(int id) {
		return getSchool(id) != null;
	}

	public void saveSchool(SchoolInfo school) {
		insertOrUpdate(school);
	}

	public SchoolInfo getSchool(int id) {
		List<SchoolInfo> schools = query("id=?", String.valueOf(id));
		// Looks up by id; null when no row matches.
		return schools.isEmpty() ? null : schools.get(0);
	}

	/**
	 * 某省份的学校，cityId为-1时是全部学校；按拼音排序
	 */
	public List<SchoolInfo> getSchoolList(int cityId) {
		// query(null) passes a null selection and an empty args array, which makes the database
		// return every row.
		return cityId == -1 ? query(null) : query("city_id=?", String.valueOf(cityId));
	}

	public boolean insert(SchoolInfo school) {
		// SQLiteDatabase.insert returns -1 on failure, so a row that breaks a constraint gives
		// false instead of throwing.
		return db.insert(TABLE, null, values(school)) != -1;
	}

	public void insertOrUpdate(SchoolInfo school) {
		// REPLACE removes a conflicting row first, so saveSchool both adds and updates.
		db.replace(TABLE, null, values(school));
	}

	public void delete(int id) {
		db.delete(TABLE, "id=?", new String[] { String.valueOf(id) });
	}

	public void clear() {
		db.delete(TABLE, null, null);
	}

	/**
	 * 地区删除前，指向它的学校的地区清零
	 */
	public void resetArea(int areaId) {
		reset("area_id", areaId);
	}

	/**
	 * 省份删除前，指向它的学校的省份清零
	 */
	public void resetProvince(int cityId) {
		reset("city_id", cityId);
	}

	private void reset(String column, int id) {
		ContentValues row = new ContentValues();
		row.put(column, 0);
		// Updates every matching row. For example, resetArea(5) sets area_id to 0 in all schools
		// whose area_id was 5.
		db.update(TABLE, row, column + "=?", new String[] { String.valueOf(id) });
	}

	private ContentValues values(SchoolInfo s) {
		return SchoolDbHelper.values(COLUMNS, s.getId(), s.getName(), s.getLogo(), s.getOpacUrl(),
				s.getDomain(), s.getAreaId(), s.getCityId(), s.getUsernameNote(),
				s.getPasswordNote(), s.getLoginNote(), s.getExtendfield(), s.getLoginWay(),
				s.getPinyin(), s.getSimPin());
	}

	private List<SchoolInfo> query(String where, String... args) {
		// An empty result gives an empty list, never null.
		Cursor c = db.query(TABLE, COLUMNS, where, args, null, null, "pinyin");
		List<SchoolInfo> schools = new ArrayList<SchoolInfo>();
		while (c.moveToNext()) {
			schools.add(new SchoolInfo(c.getInt(0), c.getString(1), c.getString(2),
					c.getString(3), c.getString(4), c.getInt(5), c.getInt(6), c.getString(7),
					c.getString(8), c.getString(9), c.getString(10), c.getInt(11),
					c.getString(12), c.getString(13)));
		}
		c.close();
		return schools;
	}
}
