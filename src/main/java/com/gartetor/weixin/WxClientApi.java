/*
 * Shares a web page through the system chooser: the subject is the title, and the text is the
 * description, a line break, then the url.
 */
package com.gartetor.weixin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 代替微信SDK：把网页交给系统分享（朋友圈与好友不分，缩略图不用）
 */
public class WxClientApi {
	private final Context context;

	private WxClientApi(Context context) {
		this.context = context;
	}

	public static WxClientApi getInstance(Context context) {
		return new WxClientApi(context);
	}

	public void sendWebPage(String url, String title, Bitmap thumb, String description, boolean friends) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, description + "\n" + url);
		// NEW_TASK lets a non-activity context start the chooser.
		context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
