/*
 * Forwards nearby-school results and failures from GetAddressTask to SchoolDistrictActivity; a
 * result replaces the activity's nearby list, marks it pending, then calls onLocationFinished.
 */
package com.gartetor.school;

import com.gartetor.document.NamedInfo;
import com.gartetor.logic.GetAddressTask;

import java.util.List;

class AddressResultListener implements GetAddressTask.Listener {
	final SchoolDistrictActivity activity;

	AddressResultListener(SchoolDistrictActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAddressResult(List<NamedInfo> nearby) {
		activity.nearbyList.clear();
		activity.nearbyList.addAll(nearby);
		activity.pendingNearby = true;
		activity.onLocationFinished();
	}

	@Override
	public void onAddressFailed(int errType) {
		SchoolDistrictActivity.onLocateFailed(activity, errType);
	}
}
