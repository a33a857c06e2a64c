/*
 * Turns JSON text into WebViewerParams or a Book, answering null when the text is not valid JSON.
 */
package com.gartetor.util;

import com.chaoxing.document.Book;
import com.gartetor.document.WebViewerParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析页面经jsbridge传来的JSON
 */
public class JsonUtil {

	public static WebViewerParams parseWebViewerParams(String json) {
		try {
			return new WebViewerParams(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	/** 分享参数：url、title、description、imageUrl */
	public static WebViewerParams parseShareParams(String json) {
		// Same parsing as parseWebViewerParams, with no share-specific checks.
		return parseWebViewerParams(json);
	}

	public static Book parseBook(String json) {
		try {
			JSONObject o = new JSONObject(json);
			Book book = new Book();
			// Missing keys do not fail: optString gives an empty string and optInt gives 0, so
			// only unparseable text returns null.
			book.title = o.optString("title");
			book.author = o.optString("author");
			book.ssid = o.optString("ssid");
			book.cover = o.optString("cover");
			book.bookProtocol = o.optString("bookProtocol");
			book.bookType = o.optInt("bookType");
			return book;
		} catch (JSONException e) {
			return null;
		}
	}
}
