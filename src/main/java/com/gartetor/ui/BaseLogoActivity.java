/*
 * Shows the logo layout and lets a subclass load data in onInit(). After DELAY milliseconds it
 * opens the activity named by AppConfig.mainClassName and closes itself.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.chaoxing.util.AppConfig;
import com.gartetor.R;

/**
 * 显示logo页，初始化后打开主页面
 */
public class BaseLogoActivity extends Activity {
	/**logo页显示的时间*/
	private static final long DELAY = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		// Runs synchronously before the delay starts, so slow work here lengthens the time the
		// logo is shown.
		onInit();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent().setClassName(BaseLogoActivity.this, AppConfig.mainClassName));
				finish();
			}
		}, DELAY);
	}

	/**子类在此初始化数据*/
	protected void onInit() {
	}
}
