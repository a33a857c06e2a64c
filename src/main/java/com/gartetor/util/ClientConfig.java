/*
 * Process-wide static values, null or 0 until the application assigns them.
 */
package com.gartetor.util;

/**
 * 客户端信息，由Application设置
 */
public class ClientConfig {
	public static String versionName;
	public static String clientType;
	public static int productId;
	public static int unitId;
}
