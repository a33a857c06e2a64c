/*
 * Relays location fixes and locate failures from the location helper to SchoolDistrictActivity's
 * static handlers, passing the activity it was built with.
 */
package com.gartetor.school;

import com.chaoxing.location.LocationHelper;

class SchoolLocationListener implements LocationHelper.Listener {
	final SchoolDistrictActivity activity;

	SchoolLocationListener(SchoolDistrictActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationReceived(double latitude, double longitude) {
		SchoolDistrictActivity.onLocationReceived(activity, latitude, longitude);
	}

	@Override
	public void onLocateFailed(int errType) {
		SchoolDistrictActivity.onLocateFailed(activity, errType);
	}
}
