// Plain stand-in for the outside video player: plays the first video of videoListString.
package com.chaoxing.video.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SsvideoPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Object video = new JSONTokener(getIntent().getStringExtra("videoListString")).nextValue();
			if (video instanceof JSONArray) {
				video = ((JSONArray) video).get(0);
			}
			VideoView view = new VideoView(this);
			setContentView(view);
			view.setVideoURI(Uri.parse(((JSONObject) video).getString("url")));
			view.start();
		} catch (JSONException e) {
			finish();
		}
	}
}
