/*
 * Passes the server's reply to a completed-info submission to the login manager, which handles it
 * like a login reply for the manager's current school.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.document.LoginResultInfo;

/**
 * 把完善信息的应答交给登录管理处理
 */
class InfoCompleteHandler implements InfoCompleteListener {
	private final SchoolLoginManager manager;
	private final Context context;

	InfoCompleteHandler(SchoolLoginManager manager, Context context, LoginResultInfo result) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void onInfoComplete(LoginResultInfo answer) {
		manager.handleLoginResult(manager.schoolId, answer, context);
	}
}
