/*
 * Click handler that reads the phone field's text at click time and passes it, with the stored
 * context, to the login manager's sendCheckCode.
 */
package com.gartetor.school;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * 发送验证码按钮：把输入的手机号交给登录管理
 */
class SendCheckCodeClickListener implements View.OnClickListener {
	private final SchoolLoginManager manager;
	private final EditText phone;
	private final Context context;

	SendCheckCodeClickListener(SchoolLoginManager manager, EditText phone, Context context,
			InfoCompleteListener listener) {
		this.manager = manager;
		this.phone = phone;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		manager.sendCheckCode(context, phone.getText().toString());
	}
}
