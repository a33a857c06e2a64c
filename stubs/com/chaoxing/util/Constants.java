// Stand-in for the outside library's constants: the action that opens the reader.
package com.chaoxing.util;

public class Constants {
	public static final String READER_ACTION = "com.chaoxing.reader.action.READ";
}
