/*
 * Builds its view in code and downloads the picture in a BaseAsyncTask, which gets the URL as its
 * one parameter.
 */
package com.gartetor.ui.rss;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.gartetor.task.BaseAsyncTask;

import java.io.IOException;
import java.net.URL;

/**
 * 显示extra imgUrl的图片
 */
public class RssImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ImageView image = new ImageView(this);
		setContentView(image);
		new BaseAsyncTask() {
			protected Object doInBackground(Object[] params) {
				try {
					// A missing imgUrl makes new URL throw MalformedURLException, which is an
					// IOException, so it also yields null; data that BitmapFactory cannot decode
					// gives null too.
					return BitmapFactory.decodeStream(new URL((String) params[0]).openStream());
				} catch (IOException e) {
					return null;
				}
			}

			protected void onPostExecute(Object bitmap) {
				// A null bitmap leaves the view empty.
				image.setImageBitmap((Bitmap) bitmap);
			}
		}.execute(getIntent().getStringExtra("imgUrl"));
	}
}
