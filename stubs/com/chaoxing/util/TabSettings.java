// Stand-in for the outside reader library's tab setting: the class of the home tabs.
package com.chaoxing.util;

public class TabSettings {
	public static Class<?> tabClass;
}
