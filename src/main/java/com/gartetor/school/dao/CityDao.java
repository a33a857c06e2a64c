/*
 * Stores provinces in the city table and returns them as CityInfo lists ordered by pinyin. Every
 * read goes through query, which maps columns by index in COLUMNS order. Writes use values() in
 * the same order and store the server id from getUuid in sort_index. That is why delete and
 * getRowId filter on sort_index, while getId gives the local row id. getInstance keeps one
 * instance per database object.
 */
package com.gartetor.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.school.document.CityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份表；id是名称的hashCode，sort_index存服务器上的省份id（uuid），读出为sortIndex
 */
public class CityDao {
	private static final String TABLE = "city";
	/**
	 * query reads these columns by index and values() writes them positionally, so the order here
	 * must match both.
	 */
	private static final String[] COLUMNS = { "id", "name", "level", "parent_id", "pinyin",
			"pinyin_short", "child_count", "sort_index" };
	private static CityDao instance;
	private final SQLiteDatabase db;

	private CityDao(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized CityDao getInstance(Context context) {
		SQLiteDatabase db = SchoolDbHelper.getDatabase(context);
		if (instance == null || instance.db != db) {
			instance = new CityDao(db);
		}
		return instance;
	}

	/**
	 * 某一级的省份，按拼音排序
	 */
	public List<CityInfo> getCityList(int level) {
		return query("level=?", String.valueOf(level));
	}

	public String getPinyin(String name) {
		List<CityInfo> cities = query("name=?", name);
		// When several rows share a name, the first in pinyin order wins; null when none match.
		return cities.isEmpty() ? null : cities.get(0).getPinyin();
	}

	public void insert(CityInfo city) {
		db.insert(TABLE, null, values(city));
	}

	public void insertOrUpdate(CityInfo city) {
		db.replace(TABLE, null, values(city));
	}

	/**
	 * 按服务器上的省份id删除
	 */
	public void delete(int uuid) {
		db.delete(TABLE, "sort_index=?", new String[] { String.valueOf(uuid) });
	}

	public void clear() {
		db.delete(TABLE, null, null);
	}

	/**
	 * 服务器上的省份id对应的行id（学校的cityId）；没有时为-1
	 */
	public int getRowId(int uuid) {
		List<CityInfo> cities = query("sort_index=?", String.valueOf(uuid));
		// For example, server id 7 stored on the row with id 31 gives 31; an unknown server id
		// gives -1.
		return cities.isEmpty() ? -1 : cities.get(0).getId();
	}

	private ContentValues values(CityInfo c) {
		return SchoolDbHelper.values(COLUMNS, c.getId(), c.getName(), c.getLevel(),
				c.getParentId(), c.getPinyin(), c.getPinyinShort(), c.getChildCount(), c.getUuid());
	}

	private List<CityInfo> query(String where, String... args) {
		// "pinyin" is passed as orderBy, so every list comes back sorted. An empty result is an
		// empty list, never null.
		Cursor c = db.query(TABLE, COLUMNS, where, args, null, null, "pinyin");
		List<CityInfo> cities = new ArrayList<CityInfo>();
		while (c.moveToNext()) {
			CityInfo city = new CityInfo();
			city.setId(c.getInt(0));
			city.setName(c.getString(1));
			city.setLevel(c.getInt(2));
			city.setParentId(c.getInt(3));
			city.setPinyin(c.getString(4));
			city.setPinyinShort(c.getString(5));
			city.setChildCount(c.getInt(6));
			city.setSortIndex(c.getInt(7));
			cities.add(city);
		}
		c.close();
		return cities;
	}
}
