package com.gartetor.school;

/**
 * After a sync: reload the cities, show nearby schools that came before them, reload letters and
 * sections, end a pull made while the sync ran, hide the loading view.
 */
class CitySyncCallback implements SyncListener {
	final SchoolDistrictActivity activity;

	CitySyncCallback(SchoolDistrictActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSyncFinished() {
		activity.needsRefresh = true;
		activity.loadCityList();
		if (activity.pendingNearby) activity.onLocationFinished();
		activity.updateLetterIndex();
		activity.refreshSections();
		activity.hideLoading();
	}
}
