/*
 * First half of an image share: reads shareParams' image URL into a bitmap and posts a
 * ShareImagePostTask with it to the fragment's handler. It opens a network stream, so it must run
 * off the UI thread; any failure, including a missing URL, leaves the bitmap null.
 */
package com.gartetor.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

class ShareImageTask implements Runnable {
	
	final WebAppViewerFragment fragment;

	final boolean isAppInfo, isFriends;

	public ShareImageTask(WebAppViewerFragment fragment, boolean isAppInfo, boolean isFriends) {
		super();
		this.fragment = fragment;
		this.isAppInfo = isAppInfo;
		this.isFriends = isFriends;
	}

	public void run() {
		// Shared without a thumbnail when the image cannot be read
		Bitmap bitmap = null;
		try {
			URL url = new URL(fragment.shareParams.getImageUrl());
			InputStream is = url.openStream();

			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		fragment.handler.post(new ShareImagePostTask(this, bitmap));
	}
}
