/*
 * Callback that LoginListenerDispatcher invokes with each login outcome.
 */
package com.gartetor.school;

/**
 * 登录结束的监听，result为1表示登录成功，0表示未登录
 */
public interface LoginListener {
	void onLoginFinished(int result);
}
