package com.gartetor.school;

/** Also ends the pull (updateLetterIndex does so only with needsRefresh). */
class RefreshSyncCallback extends CitySyncCallback {

	RefreshSyncCallback(SchoolDistrictActivity activity) {
		super(activity);
	}

	@Override
	public void onSyncFinished() {
		activity.needsRefresh = true;
		super.onSyncFinished();
	}
}
