/*
 * Holds a single static address, null until assigned.
 */
package com.gartetor.weibo;

public class UpdateChecker {
	/**检查最新版本的地址*/
	public static String apkUrl;
}
