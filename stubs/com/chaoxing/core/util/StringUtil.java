// Stand-in for the outside library's string helper (the members the app calls).
package com.chaoxing.core.util;

import java.util.regex.Pattern;

public class StringUtil {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static String[] split(String text, String separator) {
		return text.split(Pattern.quote(separator));
	}
}
