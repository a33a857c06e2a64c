package com.gartetor.school;

import android.content.Context;

/**
 * 地区同步完成后再次检查自动登录
 */
class RetryLoginCallback implements AreaDataListener {
	private final LoginService service;
	private final Context context;

	RetryLoginCallback(LoginService service, Context context) {
		this.service = service;
		this.context = context;
	}

	@Override
	public void onAreaSyncFinished() {
		service.checkLogin(context);
	}
}
