/*
 * Runnable that carries a failure message to SchoolLoginManager.showRetryDialog; LoginHandler runs
 * it when it receives the LOGINFINISH message.
 */
package com.gartetor.school;

import android.content.Context;

/**
 * 登录失败时在主线程弹出重试对话框
 */
class LoginFailMessage implements Runnable {
	private final SchoolLoginManager manager;
	private final String msg;
	private final Context context;

	LoginFailMessage(SchoolLoginManager manager, String msg, Context context) {
		this.manager = manager;
		this.msg = msg;
		this.context = context;
	}

	@Override
	public void run() {
		manager.showRetryDialog(context, msg);
	}
}
