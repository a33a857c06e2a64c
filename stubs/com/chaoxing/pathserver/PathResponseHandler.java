// Stand-in for the book path server's reply handler: tells the user when no book came back.
package com.chaoxing.pathserver;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chaoxing.core.util.ToastUtil;

public class PathResponseHandler extends Handler {

	private Activity context;

	public PathResponseHandler() {
		super(Looper.getMainLooper());
	}

	public PathResponseHandler setContext(Activity context) {
		this.context = context;
		return this;
	}

	@Override
	public void handleMessage(Message msg) {
		ToastUtil.showToast(context, "未能打开图书");
	}
}
