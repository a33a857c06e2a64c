/*
 * Binder handed to clients of LoginService that passes checkLogin straight to the service.
 */
package com.gartetor.school;

import android.content.Context;
import android.os.Binder;

/**
 * 绑定LoginService得到的Binder，checkLogin进行自动登录
 */
public class LoginServiceBinder extends Binder {
	private final LoginService service;

	LoginServiceBinder(LoginService service) {
		this.service = service;
	}

	public void checkLogin(Context context) {
		service.checkLogin(context);
	}
}
