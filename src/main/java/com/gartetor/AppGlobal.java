/*
 * Holds app-wide switches and action names as mutable static fields that other code assigns and
 * reads.
 */
package com.gartetor;

/**
 * 全局配置，由Application设置
 */
public class AppGlobal {
	public static boolean shortUrlEnabled;
	public static boolean autoLoadLibraryInfo;
	public static boolean autoLoadData;
	public static String loadNextPageAction;
	public static String notifyDataAction;
	/**登录页面的类名，用于跳转登录*/
	public static String loginActivityClassName;
}
