/*
 * Area-sync listener that marks the selection screen synced, reloads its schools and refreshes its
 * list.
 */
package com.gartetor.school;

class RetryLoadCallback implements AreaDataListener {
	final SelectSchoolActivity activity;
	
	RetryLoadCallback(SelectSchoolActivity activity){
		this.activity = activity;
	}

	@Override
	public void onAreaSyncFinished() {
		activity.syncFinished = true;
		activity.loadSchools();
		activity.refreshList();
	}
}
