/*
 * Acts as a pass-through with no layout: it starts the recognizer at once and always finishes,
 * either after the recognizer returns or right away when none is installed.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import java.util.List;

/**
 * Hands over to the platform recogniser and returns its first match as extra "result".
 */
public class SpeechActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		try {
			startActivityForResult(intent, 0);
		} catch (ActivityNotFoundException e) {
			// With no recognizer installed it finishes without setResult, so the caller sees
			// RESULT_CANCELED.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		List<String> matches = data == null ? null
				: data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		// A cancelled recognition, missing data or an empty list all fall through, leaving
		// RESULT_CANCELED.
		if (resultCode == RESULT_OK && matches != null && !matches.isEmpty()) {
			setResult(RESULT_OK, new Intent().putExtra("result", matches.get(0)));
		}
		finish();
	}
}
