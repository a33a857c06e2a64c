package com.gartetor.school;

import android.content.DialogInterface;

/** GPS stays off: locate with what the device has. */
class KnowButtonListener implements DialogInterface.OnClickListener {
	final SchoolDistrictActivity activity;

	KnowButtonListener(SchoolDistrictActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startLocating();
	}
}
