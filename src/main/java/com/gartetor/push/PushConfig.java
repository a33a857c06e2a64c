/*
 * Static holder for a class name that other code assigns at runtime.
 */
package com.gartetor.push;

public class PushConfig {
	/**推送打开的主页面类名*/
	public static String mainActivityClassName;
}
