/*
 * Shows a progress spinner while a background task copies the url extra into online.pdf in the
 * external cache dir, then opens it with an app that handles application/pdf. When that viewer
 * returns, the file is deleted if deleteAfterRead is true and the activity finishes; a failed
 * download shows a toast and finishes at once.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gartetor.task.BaseAsyncTask;
import com.superlib.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 下载extra url的PDF到缓存文件，交给系统的PDF阅读器；deleteAfterRead时读完删除
 */
public class ReadOnlinePdf extends Activity {
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		// 以file://地址交给阅读器
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		file = new File(getExternalCacheDir(), "online.pdf");
		new BaseAsyncTask() {
			protected Object doInBackground(Object[] params) {
				try {
					InputStream in = new URL((String) params[0]).openStream();
					// REPLACE_EXISTING lets each open overwrite the file left by a previous read.
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					in.close();
					return file;
				} catch (IOException e) {
					return null;
				}
			}

			protected void onPostExecute(Object result) {
				if (result == null) {
					Toast.makeText(ReadOnlinePdf.this, R.string.no_network, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// Started for a result so onActivityResult runs when the reader closes, which
					// is where the cleanup happens.
					startActivityForResult(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf"), 0);
				}
			}
		}.execute(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (getIntent().getBooleanExtra("deleteAfterRead", false)) {
			file.delete();
		}
		finish();
	}
}
