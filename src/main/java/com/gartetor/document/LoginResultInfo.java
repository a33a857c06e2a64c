/*
 * Parses a JSON reply from the login server into result, message, phone and email, with a given
 * failure message as fallback.
 */
package com.gartetor.document;

import org.json.JSONObject;

/**
 * 登录、完善信息、发送验证码的应答：{"result":1,"msg":"..","phone":..,"email":".."}
 */
public class LoginResultInfo {
	private int result;
	private String message;
	private long phone;
	private String email;

	/**
	 * 解析应答，content无法解析时result为0，message为failMsg
	 */
	public LoginResultInfo(String content, String failMsg) {
		// Set first so it survives when content is null, is not JSON or has no result key, leaving
		// result at 0.
		message = failMsg;
		try {
			JSONObject json = new JSONObject(content);
			result = json.getInt("result");
			message = json.optString("msg");
			phone = json.optLong("phone");
			email = json.optString("email");
		} catch (Exception e) {
			// 保留失败消息
		}
	}

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public long getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}
}
