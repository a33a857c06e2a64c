package com.gartetor.school;

import android.content.Context;

/**
 * 地区同步完成后再次检查自动登录
 */
class RetryLoginCallback implements AreaDataListener {
	private final LoginService service;
	private final Context context;
	/** the callback this one replaces on the sync (the school picker's): it still runs, then is set back */
	private final AreaDataListener replaced;

	RetryLoginCallback(LoginService service, Context context) {
		this.service = service;
		this.context = context;
		this.replaced = AreaSyncManager.getInstance(context).callback;
	}

	@Override
	public void onAreaSyncFinished() {
		AreaSyncManager.getInstance(context).setCallback(replaced);
		if (replaced != null) {
			replaced.onAreaSyncFinished();
		}
		service.checkLogin(context);
	}
}
