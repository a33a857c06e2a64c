/*
 * Empty handlers for the page events WebClient forwards, so a subclass overrides only what it
 * needs; if onOverridUrlLoading is left empty, clicked links never navigate, because WebClient has
 * already told the WebView not to follow them.
 */
package com.gartetor.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * WebClient转来的页面事件，按需覆盖
 */
public class WebClientCallback {
	/** 页面要打开url（WebClient不自行加载） */
	public void onOverridUrlLoading(WebView view, String url) {
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onPageFinished(WebView view, String url) {
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}

	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	}
}
