/*
 * Handles taps on the school selection list: a tapped school is remembered as the chosen school
 * and area, added to history, and opened in the school login screen together with its area looked
 * up through AreaDao.
 */
package com.gartetor.school;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gartetor.R;
import com.gartetor.document.NamedInfo;
import com.gartetor.school.dao.AreaDao;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.SchoolLoginActivity;

class SchoolItemClickListener implements AdapterView.OnItemClickListener {
	final SelectSchoolActivity activity;

	SchoolItemClickListener(SelectSchoolActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long rowId) {
		// Positions at or past the adapter's count are ignored.
		if(position>=0&&position>=activity.adapter.getCount()){
			return;
		}
		NamedInfo namedInfo = activity.adapter.getItems().get(position);
		// Entries that are not schools do nothing.
		if(namedInfo instanceof SchoolInfo){
			SchoolInfo schoolInfo = (SchoolInfo)namedInfo;
			AreaInfo areaInfo = AreaDao.getInstance(activity.getApplicationContext()).getAreaInfo(schoolInfo.getAreaId());
			Intent intent = new Intent(activity, SchoolLoginActivity.class);
			intent.putExtra("schoolInfo", schoolInfo);
			intent.putExtra("areaInfo", areaInfo);
			intent.putExtra("isFromSelectSchoolActivity", true);
			SchoolPreferences.setSchoolId(activity, schoolInfo.getId());
			SchoolPreferences.setAreaId(activity, schoolInfo.getAreaId());
			activity.schoolHistory.add(schoolInfo.getId());
			// Request code 0; the transition call must come right after starting the activity to
			// apply to this launch.
			activity.startActivityForResult(intent, 0);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
		}
	}
}
