/*
 * Shows the reply in a single padded TextView built in code; the fetch runs on a BaseAsyncTask and
 * the text is set when it finishes.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.gartetor.WebUrls;
import com.gartetor.task.BaseAsyncTask;
import com.gartetor.util.NetUtil;
import com.superlib.R;

import org.json.JSONObject;

/**
 * 图书详情：按d、dxNumber、是否中文向服务器查询并显示
 */
public class BookDetailActivity extends Activity {
	public static final String KEY_QUERY = "d";
	public static final String KEY_DX_NUMBER = "dxNumber";
	public static final String KEY_LANGUAGE = "isChinese";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		setContentView(text);
		Intent i = getIntent();
		// d and dxNumber are URI-encoded before formatting; isChinese defaults to true and is
		// formatted as true or false.
		String url = String.format(WebUrls.BOOK_DETAIL_URL, Uri.encode(i.getStringExtra(KEY_QUERY)),
				Uri.encode(i.getStringExtra(KEY_DX_NUMBER)), i.getBooleanExtra(KEY_LANGUAGE, true));
		new BaseAsyncTask() {
			protected Object doInBackground(Object[] params) {
				return NetUtil.getContent((String) params[0]);
			}

			protected void onPostExecute(Object content) {
				try {
					JSONObject json = new JSONObject((String) content);
					JSONObject m = json.optJSONObject("msg");
					// When msg is an object, title, author, publisher with date, and summary go on
					// separate lines; when msg is a plain string, that string is shown.
					text.setText(m == null ? json.optString("msg") : m.optString("title") + "\n" + m.optString("author") + "\n"
							+ m.optString("publisher") + " " + m.optString("publishdate") + "\n\n" + m.optString("summary"));
				} catch (Exception e) {
					// A null or unparsable reply, as from a failed fetch, ends up here.
					text.setText(R.string.no_network);
				}
			}
		}.execute(url);
	}
}
