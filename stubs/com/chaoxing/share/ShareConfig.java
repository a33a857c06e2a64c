// Stand-in for the outside share library's configuration: the WeChat app id.
package com.chaoxing.share;

public class ShareConfig {
	public static String weixinAppId;
}
