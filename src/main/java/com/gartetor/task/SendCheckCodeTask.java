/*
 * Task that formats the phone number into the send-code URL, fetches it in the background, and
 * passes the start and result hooks on to a callback.
 */
package com.gartetor.task;

import com.gartetor.ServerConfig;
import com.gartetor.util.NetUtil;

/**
 * 请求服务器向手机发送验证码，参数为手机号，结果为服务器的应答
 */
public class SendCheckCodeTask extends BaseAsyncTask {
	private AsyncTaskCallback callback;

	/**
	 * Must be called before execute, because onPreExecute uses the callback right away.
	 */
	public void setCallback(AsyncTaskCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return NetUtil.getContent(String.format(ServerConfig.sendCodeUrl, params[0]));
	}

	@Override
	protected void onPostExecute(Object result) {
		callback.onPostExecute(result);
	}
}
