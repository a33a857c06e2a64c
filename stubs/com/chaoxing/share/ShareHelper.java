// Plain stand-in for the share SDK: offers the bean to the platform share.
package com.chaoxing.share;

import android.app.Activity;
import android.content.Intent;

import com.chaoxing.share.bean.ShareBean;

public class ShareHelper {

	private final Activity activity;
	private final ShareBeanSource source;

	public ShareHelper(Activity activity, ShareBeanSource source) {
		this.activity = activity;
		this.source = source;
	}

	public void show() {
		ShareBean bean = source.getShareBean();
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, bean.title)
				.putExtra(Intent.EXTRA_TEXT, (bean.content == null ? "" : bean.content + "\n") + bean.url);
		activity.startActivity(Intent.createChooser(send, bean.title));
	}
}
