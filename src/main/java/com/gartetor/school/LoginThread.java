/*
 * Posts the manager's account, password, school id and province id as a form to
 * ServerConfig.loginUrl off the main thread, then sends the parsed reply to the manager's handler
 * as LOGIN_RESULT. post is static and takes any url and form, so it works for other requests as
 * well.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.R;
import com.gartetor.ServerConfig;
import com.gartetor.document.LoginResultInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * 登录线程：把账号、密码、学校提交到当前地区的登录地址，结果交给manager.handler
 */
class LoginThread extends Thread {
	private final SchoolLoginManager manager;
	private final Context context;

	LoginThread(SchoolLoginManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void run() {
		LoginResultInfo result = post(ServerConfig.loginUrl, context.getString(R.string.no_network),
				"account", manager.account, "password", manager.password,
				"schoolId", "" + manager.schoolId, "provinceId", "" + manager.provinceId);
		manager.handler.obtainMessage(LoginHandler.LOGIN_RESULT, result).sendToTarget();
	}

	/**
	 * 以表单方式POST，form为名、值交替；请求失败时result为0，消息为failMsg
	 */
	static LoginResultInfo post(String url, String failMsg, String... form) {
		String content = null;
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < form.length; i += 2) {
				// Only values are URL-encoded and names are appended raw: for a, x y, b, 1 the
				// body is a=x+y&b=1.
				body.append(i == 0 ? "" : "&").append(form[i]).append('=')
						.append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
			// The \A delimiter makes next() return the whole stream as one token.
			content = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			// 网络不通或服务器出错
		}
		return new LoginResultInfo(content, failMsg);
	}
}
