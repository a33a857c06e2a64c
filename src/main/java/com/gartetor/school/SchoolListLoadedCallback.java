/*
 * Area-sync listener for the selection screen that reloads the screen's schools, shows them and
 * hides the progress view.
 */
package com.gartetor.school;

import android.view.View;

class SchoolListLoadedCallback implements AreaDataListener{
	final SelectSchoolHandler handler;
	
	SchoolListLoadedCallback(SelectSchoolHandler handler){
		this.handler = handler;
	}

	@Override
	public void onAreaSyncFinished() {
		handler.activity.showSchools(handler.activity.loadSchools());
		handler.activity.progressView.setVisibility(View.GONE);
	}
}
