// Stand-in for the outside library's book path helper: where a book's file lives.
package com.chaoxing.util;

import com.chaoxing.document.Book;

import java.io.File;

public class BookPathUtil {
	public static File getBookFile(Book book) {
		return new File(AppConfig.appDir, "books/" + book.ssid);
	}
}
