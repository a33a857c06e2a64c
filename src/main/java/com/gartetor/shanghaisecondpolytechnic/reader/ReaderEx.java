package com.gartetor.shanghaisecondpolytechnic.reader;

/**
 * 本应用的阅读器，AppConfig.readerClassName指向该类
 */
public class ReaderEx extends com.chaoxing.reader.BookReader {
}
