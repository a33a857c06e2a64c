package com.gartetor.school;

/** After a sync: reload the cities, letters and sections, hide the loading view. */
class CitySyncCallback implements SyncListener {
	final SchoolDistrictActivity activity;

	CitySyncCallback(SchoolDistrictActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSyncFinished() {
		activity.loadCityList();
		activity.updateLetterIndex();
		activity.refreshSections();
		activity.hideLoading();
	}
}
