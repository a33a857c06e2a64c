/*
 * Background thread that fetches the web app list for one school and account, parses it into
 * WebAppInfo objects and hands them to the login manager to sync. getSchoolId and getAccount tell
 * which login the thread serves. setCancelled lets another thread drop the result.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.ServerConfig;
import com.gartetor.document.WebAppInfo;
import com.gartetor.util.NetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录后取该账号在学校的应用列表，与本地收藏同步
 */
class WebAppSyncThread extends Thread {
	private final SchoolLoginManager manager;
	private final int schoolId;
	private final String account;
	private final Context context;
	/**
	 * volatile so that a flag set from another thread is seen by run.
	 */
	private volatile boolean cancelled;

	WebAppSyncThread(SchoolLoginManager manager, int provinceId, int schoolId, String account,
			Context context) {
		this.manager = manager;
		this.schoolId = schoolId;
		this.account = account;
		this.context = context;
	}

	int getSchoolId() {
		return schoolId;
	}

	String getAccount() {
		return account;
	}

	void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public void run() {
		List<WebAppInfo> apps = new ArrayList<WebAppInfo>();
		try {
			// The account is URL-encoded as UTF-8 before being formatted into the URL template,
			// after the school id.
			String content = NetUtil.getContent(String.format(ServerConfig.webAppsUrl, schoolId,
					URLEncoder.encode(account, "UTF-8")));
			JSONArray array = new JSONObject(content).getJSONArray("msg");
			for (int i = 0; i < array.length(); i++) {
				JSONObject app = array.getJSONObject(i);
				// optString and optInt turn missing keys into an empty string or 0 instead of
				// throwing.
				apps.add(new WebAppInfo(app.optString("appid"), app.optString("name"),
						app.optInt("type"), app.optString("url"), app.optString("logo")));
			}
		} catch (Exception e) {
			// 取不到应用列表时不同步
			return;
		}
		// Any network or JSON exception returns above, so only a successful parse reaches this
		// point, even one with an empty msg array. The flag is checked only after the fetch, so
		// cancelling stops the sync but not the request.
		if (!cancelled) {
			manager.syncWebApps(schoolId, account, apps, context);
		}
	}
}
