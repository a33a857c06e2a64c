/*
 * Login callback that writes the numeric result to the debug log under the service's tag.
 */
package com.gartetor.school;

import com.gartetor.util.LogUtil;

/**
 * 自动登录的结果，只记录日志
 */
class ServiceLoginListener implements LoginListener {

	ServiceLoginListener(LoginService service) {
	}

	@Override
	public void onLoginFinished(int result) {
		LogUtil.debug(LoginService.CLASS_NAME, "auto login result " + result);
	}
}
