/*
 * Second half of an image share, run on the fragment's handler: it shrinks the downloaded image to
 * a 50 by 50 thumbnail and frees the full bitmap. When isAppInfo is set, it sends the share page
 * through WxClientApi, creating that client on first use.
 */
package com.gartetor.ui;

import android.graphics.Bitmap;

import com.gartetor.weixin.WxClientApi;

class ShareImagePostTask implements Runnable {
	
	final ShareImageTask task;
	final Bitmap bitmap;
	
	ShareImagePostTask(ShareImageTask task, Bitmap bitmap){
		this.task = task;
		this.bitmap = bitmap;
	}

	public void run() {
		Bitmap thumbnail = null;
		if (bitmap != null) {
			thumbnail = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
			if (thumbnail != bitmap) { // the same bitmap when it is 50 by 50 already
				bitmap.recycle();
			}
		}
		if (task.isAppInfo) {
			if (task.fragment.wxClientApi == null) {
				task.fragment.wxClientApi = WxClientApi.getInstance(task.fragment.getActivity().getApplicationContext());
			}
			task.fragment.wxClientApi.sendWebPage(task.fragment.shareParams.getUrl(), task.fragment.shareParams.getTitle(), thumbnail, task.fragment.shareParams.getDescription(), task.isFriends);
		}
	}
}
