/*
 * Relays an external launch to the book detail screen when the type extra is 1, and finishes at
 * once in every case.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gartetor.scholarship.ui.BookDetailActivity;

/**
 * 按_key_WeiXinLoading_type转到目标界面（1：图书详情），附带同样的参数
 */
public class WeiXinLoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra("_key_WeiXinLoading_type", 0) == 1) {
			// putExtras copies every extra, the type key included.
			startActivity(new Intent(this, BookDetailActivity.class).putExtras(getIntent()));
		}
		finish();
	}
}
