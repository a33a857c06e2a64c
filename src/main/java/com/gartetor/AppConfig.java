package com.gartetor;

/**
 * 应用的开关
 */
public class AppConfig {
	/** 学校列表是否定位附近的学校 */
	public static boolean LOCATE_ENABLED = true;
	/** true：版本变化时下载全部学校替换本地；false：按本地版本增量同步 */
	public static boolean fullUpdate = false;
}
