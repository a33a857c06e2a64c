/*
 * Viewer options held in one JSONObject: getters read keys with defaults and setters write them,
 * so keys without getters in the page's JSON are kept. Parceling writes the JSON as a string, and
 * the CREATOR hands that string to JsonUtil.parseWebViewerParams to rebuild the object.
 */
package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页查看器的参数，按页面传来的JSON原样保存（键名同getter）
 */
public class WebViewerParams implements Parcelable {
	private final JSONObject json;

	public WebViewerParams() {
		this(new JSONObject());
	}

	public WebViewerParams(JSONObject json) {
		this.json = json;
	}

	private String optString(String key) {
		// The null fallback makes a missing key return null rather than an empty string.
		return json.optString(key, null);
	}

	private void put(String key, Object value) {
		// put only fails on a name or number JSON cannot hold; such a failure leaves the object
		// unchanged.
		try {
			json.put(key, value);
		} catch (JSONException e) {
		}
	}

	public String getUrl() { return optString("url"); }
	public String getTitle() { return optString("title"); }
	public String getHtmlData() { return optString("htmlData"); }
	public String getViewerAction() { return optString("viewerAction"); }
	public String getExtra() { return optString("extra"); }
	public String getHomeAction() { return optString("homeAction"); }
	public String getHomeBroadcast() { return optString("homeBroadcast"); }
	public String getDescription() { return optString("description"); }
	public String getImageUrl() { return optString("imageUrl"); }
	/** 1显示标题栏（默认） */
	public int getShowTitleBar() { return json.optInt("showTitleBar", 1); }
	/** 0总显示返回键，1能后退时才显示 */
	public int getBackButtonMode() { return json.optInt("backButtonMode"); }
	/**
	 * optInt falls back to 0 for a missing or non-numeric value, so each int getter without an
	 * explicit default reads 0 when the key is absent.
	 */
	public int getShowHomeButton() { return json.optInt("showHomeButton"); }
	/** 0总显示主页键，1能后退时才显示 */
	public int getHomeButtonMode() { return json.optInt("homeButtonMode"); }
	/** 1可缩放 */
	public int getWebSetting() { return json.optInt("webSetting"); }
	/** 0本页打开，1新窗口，2浏览器 */
	public int getOpenType() { return json.optInt("openType"); }
	public int getNeedLogin() { return json.optInt("needLogin"); }

	public void setUrl(String url) { put("url", url); }
	public void setTitle(String title) { put("title", title); }
	public void setExtra(String extra) { put("extra", extra); }
	public void setHomeAction(String action) { put("homeAction", action); }
	public void setHomeBroadcast(String action) { put("homeBroadcast", action); }
	public void setOpenType(int type) { put("openType", type); }

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The whole object, including keys without getters, travels as one JSON string.
		dest.writeString(json.toString());
	}

	public static final Creator<WebViewerParams> CREATOR = new Creator<WebViewerParams>() {
		public WebViewerParams createFromParcel(Parcel in) {
			return JsonUtil.parseWebViewerParams(in.readString());
		}

		public WebViewerParams[] newArray(int size) {
			return new WebViewerParams[size];
		}
	};
}
