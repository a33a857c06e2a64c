/*
 * Wraps the layout's WebView, forwards its page events to a WebClientCallback, and turns a page's
 * file input into a chooser that offers a content pick plus a camera shot. After a file input, the
 * activity handling request code 12 can pass the picked Uri, or null, through getUploadMessage(),
 * which wraps it into the array the page expects. getCameraFilePath() names where the camera shot
 * was asked to be written. The remaining methods drive navigation, settings and JavaScript on the
 * same WebView.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.superlib.R;

import java.io.File;

/**
 * 包装布局中的WebView：页面事件交给WebClientCallback，页面的文件输入打开选择器（请求码12）
 */
public class WebClient {
	private final Activity activity;
	private final WebView webView;
	/**
	 * Must be set through setClientCallback before any page loads, since every forwarder below
	 * calls it without a null check.
	 */
	private WebClientCallback callback;
	private ValueCallback<Uri> uploadMessage;
	private String cameraFilePath;
	private String fileInputType;

	public WebClient(Activity activity, View root) {
		this.activity = activity;
		// 相机输出与上传都用file://地址
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		webView = (WebView) root.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				callback.onOverridUrlLoading(view, url);
				// Returning true stops the WebView from following the link itself; navigation
				// happens only if the callback loads the url.
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				callback.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				callback.onPageFinished(view, url);
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				callback.onReceivedError(view, errorCode, description, failingUrl);
			}

			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				callback.onReceivedSslError(view, handler, error);
				// The default handling that runs after the callback cancels the request.
				super.onReceivedSslError(view, handler, error);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> files, FileChooserParams params) {
				// Each file input replaces uploadMessage; the page's array callback receives a
				// one-element array, or null when it is given null.
				uploadMessage = new ValueCallback<Uri>() {
					public void onReceiveValue(Uri uri) {
						files.onReceiveValue(uri == null ? null : new Uri[] { uri });
					}
				};
				showChooser();
				return true;
			}
		});
	}

	/** 选择文件或拍照，fileInputType为image时只选图片 */
	private void showChooser() {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
				.setType("image".equals(fileInputType) ? "image/*" : "*/*");
		// A fresh timestamped name in the external cache is made for each chooser and kept, so the
		// result handler can find the photo.
		cameraFilePath = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg").getPath();
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFilePath)));
		activity.startActivityForResult(Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { camera }), 12);
	}

	/** 1：可缩放 */
	public void applyWebSetting(int webSetting) {
		webView.getSettings().setBuiltInZoomControls(webSetting == 1);
	}

	public void addJavascriptInterface(Object bridge, String name) {
		webView.addJavascriptInterface(bridge, name);
	}

	public void setClientCallback(WebClientCallback callback) {
		this.callback = callback;
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void runJavascript(String js) {
		webView.evaluateJavascript(js, null);
	}

	public WebView getWebView() {
		return webView;
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	/** 回到第一页 */
	public void goHome() {
		// Steps back by the current index: at index 3 the step is -3, landing on entry 0.
		webView.goBackOrForward(-webView.copyBackForwardList().getCurrentIndex());
	}

	public ValueCallback<Uri> getUploadMessage() {
		return uploadMessage;
	}

	public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
		this.uploadMessage = uploadMessage;
	}

	public String getCameraFilePath() {
		return cameraFilePath;
	}

	public void setFileInputType(String fileInputType) {
		this.fileInputType = fileInputType;
	}
}
