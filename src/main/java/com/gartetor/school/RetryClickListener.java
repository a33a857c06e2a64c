/*
 * Starts a new LoginThread with the manager's stored account, password and ids when retry is
 * clicked.
 */
package com.gartetor.school;

import android.content.DialogInterface;

/**
 * 重试按钮：用上次的账号和地区重新登录
 */
class RetryClickListener implements DialogInterface.OnClickListener {
	private final SchoolLoginManager manager;

	RetryClickListener(SchoolLoginManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new LoginThread(manager, manager.context).start();
	}
}
