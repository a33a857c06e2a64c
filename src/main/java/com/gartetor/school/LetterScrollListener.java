/*
 * Forwards index-bar letter picks to the static SchoolDistrictActivity.onLetterSelected along with
 * the activity it was built for.
 */
package com.gartetor.school;

import com.gartetor.widget.OnLetterSelectedListener;

class LetterScrollListener implements OnLetterSelectedListener {
	final SchoolDistrictActivity activity;

	LetterScrollListener(SchoolDistrictActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLetterSelected(char letter) {
		SchoolDistrictActivity.onLetterSelected(activity, letter);
	}
}
