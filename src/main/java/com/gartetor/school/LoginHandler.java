/*
 * Main-looper handler for login messages: an error text becomes a toast plus a dispatch of 0, a
 * LoginFailMessage is run, and any other message is read as a LoginResultInfo.
 */
package com.gartetor.school;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gartetor.document.LoginResultInfo;
import com.gartetor.util.ToastUtil;

/**
 * 登录管理的主线程消息：1 LOGIN_ERROR(String)，8 LOGINFINISH(LoginFailMessage)，
 * LOGIN_RESULT为登录线程的应答
 */
class LoginHandler extends Handler {
	static final int LOGIN_RESULT = 2;
	private final SchoolLoginManager manager;

	LoginHandler(SchoolLoginManager manager) {
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		Context context = manager.context;
		if (msg.what == SchoolLoginManager.LOGIN_ERROR) {
			ToastUtil.show(context, (String) msg.obj);
			manager.dispatcher.dispatch(0);
		} else if (msg.what == SchoolLoginManager.LOGINFINISH) {
			((LoginFailMessage) msg.obj).run();
		} else {
			LoginResultInfo result = (LoginResultInfo) msg.obj;
			// Result 1 saves the credentials and school, marks the user logged in, tells listeners
			// 1, then calls loginAsync; result 2 opens the info-complete dialog without
			// dispatching; any other value, including 0 from a failed request, shows a retry
			// dialog and tells listeners 0.
			if (result.getResult() == 1) {
				SchoolPreferences.saveLoginInfo(context, manager.account, manager.password,
						manager.provinceId, manager.schoolId, result.getPhone(), result.getEmail());
				SchoolPreferences.setLoggedIn(context, true);
				manager.dispatcher.dispatch(1);
				manager.loginAsync(manager.provinceId, manager.schoolId, manager.account, context);
			} else if (result.getResult() == 2) {
				manager.showInfoCompleteDialog(result, context);
			} else {
				manager.showRetryDialog(context, result.getMessage());
				manager.dispatcher.dispatch(0);
			}
		}
	}
}
