/*
 * A blank test in which trim() removes only characters up to U+0020, so text made of full-width
 * spaces is not blank.
 */
package com.gartetor.util;

public class TextCheckUtil {

	/**
	 * null或只有空白
	 */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}
}
