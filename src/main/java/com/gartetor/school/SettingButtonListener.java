/*
 * Dialog button handler that asks the district activity to open location settings, whichever
 * button index it receives.
 */
package com.gartetor.school;

import android.content.DialogInterface;

class SettingButtonListener implements DialogInterface.OnClickListener {
	final SchoolDistrictActivity activity;

	SettingButtonListener(SchoolDistrictActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openLocationSettings();
	}
}
