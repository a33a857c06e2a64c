/*
 * Null-tolerant string checks and integer parsing.
 */
package com.gartetor.util;

public class StringUtil {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * 不是数字时为0
	 */
	public static int toInt(String text) {
		try {
			// null, " 12" and values beyond the int range such as 3000000000 all give 0.
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
