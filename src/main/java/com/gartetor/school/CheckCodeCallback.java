/*
 * Drives the send-code button around a code request: it is disabled before the request and
 * re-enabled after, then either a sent notice with the phone number or the server's message is
 * shown.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.R;
import com.gartetor.document.LoginResultInfo;
import com.gartetor.task.AsyncTaskCallback;
import com.gartetor.util.ToastUtil;

/**
 * 发送验证码的回调：请求期间按钮不可用，发送成功后提示已发送到该手机
 */
class CheckCodeCallback implements AsyncTaskCallback {
	private final SchoolLoginManager manager;
	private final String phone;
	private final Context context;

	CheckCodeCallback(SchoolLoginManager manager, String phone, Context context) {
		this.manager = manager;
		this.phone = phone;
		this.context = context;
	}

	@Override
	public void onPreExecute() {
		manager.sendCodeButton.setEnabled(false);
	}

	@Override
	public void onPostExecute(Object content) {
		// A null or bad reply yields result 0 with the no-network text, so it falls through to the
		// toast.
		LoginResultInfo answer = new LoginResultInfo((String) content,
				context.getString(R.string.no_network));
		manager.sendCodeButton.setEnabled(true);
		if (answer.getResult() == 1) {
			manager.sendedText.setText(context.getString(R.string.check_code_sent, phone));
		} else {
			ToastUtil.show(context, answer.getMessage());
		}
	}
}
