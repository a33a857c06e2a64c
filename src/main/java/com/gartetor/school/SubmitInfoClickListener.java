/*
 * Builds the info-completion form from the manager's stored credentials and three input fields. It
 * then posts the form on a new background thread and hands the server reply to the listener.
 */
package com.gartetor.school;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.gartetor.ServerConfig;

/**
 * 提交完善的信息，应答交给listener；按钮点击后对话框自行关闭
 */
class SubmitInfoClickListener implements DialogInterface.OnClickListener {
	private final SchoolLoginManager manager;
	private final EditText phone;
	private final EditText email;
	private final EditText checkCode;
	private final InfoCompleteListener listener;

	SubmitInfoClickListener(SchoolLoginManager manager, EditText phone, EditText email,
			EditText checkCode, Context context, InfoCompleteListener listener, Dialog dialog) {
		this.manager = manager;
		this.phone = phone;
		this.email = email;
		this.checkCode = checkCode;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		// The fields are read on the click thread before the worker starts, and are laid out as
		// alternating name/value pairs. schoolId becomes text through string concatenation.
		final String[] form = { "account", manager.account, "password", manager.password,
				"schoolId", "" + manager.schoolId, "phone", phone.getText().toString(),
				"email", email.getText().toString(), "code", checkCode.getText().toString() };
		new Thread() {
			@Override
			public void run() {
				// onInfoComplete runs on this worker thread, not the UI thread, so the listener
				// has to switch back itself before touching views.
				listener.onInfoComplete(LoginThread.post(ServerConfig.completeInfoUrl, "error", form));
			}
		}.start();
	}
}
