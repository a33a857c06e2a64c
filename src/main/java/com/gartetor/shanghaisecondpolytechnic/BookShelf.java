package com.gartetor.shanghaisecondpolytechnic;

/**
 * 本应用的书架，AppConfig.mainClassName指向该类
 */
public class BookShelf extends com.chaoxing.bookshelf.BookShelf {
}
