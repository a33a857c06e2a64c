/*
 * Mutable static switches and a class name, assigned by other code.
 */
package com.gartetor.scholarship;

public class ScholarshipConfig {
	public static boolean showMore;
	public static boolean startWhenSchoolSet;
	/**网页应用浏览页面的类名*/
	public static String webAppViewerClassName;
}
