// Stand-in for the outside library's bookshelf store: a SQLite table of the shelf's books.
package com.chaoxing.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chaoxing.document.Book;

import java.util.ArrayList;
import java.util.List;

public class ShelfDao extends SQLiteOpenHelper {

	public ShelfDao(Context context) {
		super(context, "shelf.db", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE shelf (ssid TEXT PRIMARY KEY, title TEXT)");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(Book book) {
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO shelf VALUES (?, ?)", new Object[] { book.ssid, book.title });
	}

	public boolean isExist(String ssid) {
		Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM shelf WHERE ssid = ?", new String[] { ssid });
		boolean found = c.moveToFirst();
		c.close();
		return found;
	}

	public List<Book> getAllshelfbooks() {
		List<Book> books = new ArrayList<Book>();
		Cursor c = getReadableDatabase().rawQuery("SELECT ssid, title FROM shelf", null);
		while (c.moveToNext()) {
			Book book = new Book();
			book.ssid = c.getString(0);
			book.title = c.getString(1);
			books.add(book);
		}
		c.close();
		return books;
	}
}
