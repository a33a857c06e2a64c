/*
 * Wraps one rss_collections row as ContentValues keyed by column name; the setters change that map
 * in place.
 */
package com.gartetor.document;

import android.content.ContentValues;

/**
 * 收藏的应用，即rss_collections表的一行，以列名保存各值
 */
public class RssCollectionsInfo {
	/**
	 * Read directly by WebAppConverter and returned as-is by getValues, so changes made through
	 * setters are what the DAO writes.
	 */
	final ContentValues values;

	public RssCollectionsInfo(ContentValues values) {
		this.values = values;
	}

	public ContentValues getValues() {
		return values;
	}

	public String getAppId() {
		return values.getAsString("app_id");
	}

	public int getWeight() {
		return values.getAsInteger("weight");
	}

	public void setWeight(int weight) {
		values.put("weight", weight);
	}

	public void setSchoolId(int schoolId) {
		values.put("school_id", schoolId);
	}

	public void setAccount(String account) {
		values.put("account", account);
	}

	public int getOwnerFlag() {
		return values.getAsInteger("owner_flag");
	}
}
