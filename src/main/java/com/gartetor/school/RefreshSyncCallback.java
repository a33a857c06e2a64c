package com.gartetor.school;

/** A pull's sync callback: CitySyncCallback ends the pull too. */
class RefreshSyncCallback extends CitySyncCallback {

	RefreshSyncCallback(SchoolDistrictActivity activity) {
		super(activity);
	}
}
