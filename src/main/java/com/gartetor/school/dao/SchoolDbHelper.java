/*
 * Opens the single database file the DAOs share and, on first open, creates its tables from a raw
 * SQL resource. getDatabase keeps one helper per application context and returns its writable
 * database; the DAOs compare that object by identity to decide whether to rebuild. values() builds
 * ContentValues for the DAOs' column lists.
 */
package com.gartetor.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gartetor.R;

import java.util.Scanner;

/**
 * 学校、地区、省份等共用的数据库，表结构在res/raw/schema.sql，每条语句以;结束
 */
public class SchoolDbHelper extends SQLiteOpenHelper {
	private static SchoolDbHelper instance;
	private final Context context;

	private SchoolDbHelper(Context context) {
		super(context, "school.db", null, 1);
		this.context = context;
	}

	/**
	 * 应用换了（测试中每个用例一个应用）就重新打开
	 */
	public static synchronized SQLiteDatabase getDatabase(Context context) {
		// Keyed on the application context, so the helper never holds an activity, and a new
		// application context opens a fresh helper.
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new SchoolDbHelper(app);
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Scanner sql = new Scanner(context.getResources().openRawResource(R.raw.schema), "UTF-8");
		// Statements are split on ';', so the schema can use that character only to end
		// statements.
		sql.useDelimiter(";");
		while (sql.hasNext()) {
			String statement = sql.next().trim();
			// Trimming and skipping empty pieces drops whitespace-only pieces, such as the text
			// after the last ';'.
			if (statement.length() > 0) {
				db.execSQL(statement);
			}
		}
		sql.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 按列的顺序放入值（Integer或String）
	 */
	static ContentValues values(String[] columns, Object... values) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			// Integers are put as Integer and everything else is cast to String. A null goes to
			// the String branch and is stored as null, and any other type throws
			// ClassCastException. values must be at least as long as columns.
			if (values[i] instanceof Integer) {
				row.put(columns[i], (Integer) values[i]);
			} else {
				row.put(columns[i], (String) values[i]);
			}
		}
		return row;
	}
}
