/*
 * Copies the app id, name, type, url and logo columns between a collection row and a WebAppInfo;
 * other row columns such as weight or account are not carried over.
 */
package com.gartetor.document;

import android.content.ContentValues;
import android.content.Context;

/**
 * 服务器应用与本地收藏之间的转换
 */
public class WebAppConverter {

	public static WebAppInfo toWebAppInfo(RssCollectionsInfo info, Context context) {
		ContentValues v = info.values;
		return new WebAppInfo(v.getAsString("app_id"), v.getAsString("name"),
				v.getAsInteger("type"), v.getAsString("url"), v.getAsString("logo"));
	}

	public static RssCollectionsInfo toRssCollectionsInfo(WebAppInfo app) {
		ContentValues v = new ContentValues();
		v.put("app_id", app.appId);
		v.put("name", app.name);
		v.put("type", app.type);
		v.put("url", app.url);
		v.put("logo", app.logo);
		return new RssCollectionsInfo(v);
	}
}
