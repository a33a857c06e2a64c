/*
 * Immutable description of one server app, compared field by field.
 */
package com.gartetor.document;

import android.text.TextUtils;

/**
 * 服务器上的应用：{"appid":"news","name":"新闻","type":1,"url":"..","logo":".."}
 */
public class WebAppInfo {
	final String appId;
	final String name;
	final int type;
	final String url;
	final String logo;

	public WebAppInfo(String appId, String name, int type, String url, String logo) {
		this.appId = appId;
		this.name = name;
		this.type = type;
		this.url = url;
		this.logo = logo;
	}

	public String getAppId() {
		return appId;
	}

	public int getType() {
		return type;
	}

	/**
	 * 各项都相同时为同一应用，否则服务器上有更新
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof WebAppInfo)) {
			return false;
		}
		WebAppInfo app = (WebAppInfo) o;
		// Comparing every field lets a caller spot a change for the same appId: two infos with
		// appId news but different logos are not equal; TextUtils.equals treats two nulls as
		// equal.
		return type == app.type && TextUtils.equals(appId, app.appId) && TextUtils.equals(name, app.name)
				&& TextUtils.equals(url, app.url) && TextUtils.equals(logo, app.logo);
	}
}
