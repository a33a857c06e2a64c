/*
 * When the manager reports the sync is done, inserts each synced school in sorted order into the
 * activity's school results and appends those results to the displayed list. It then refreshes the
 * adapter, shows the empty tip only when nothing matched, and hides loading.
 */
package com.gartetor.school;

import android.view.View;

import com.gartetor.school.document.SchoolInfo;

import java.util.List;

/** Search done: schools sorted by pinyin, the tip when none. */
class SearchResultCallback implements SchoolListListener {
	final SchoolDistrictActivity activity;
	final SchoolListManager manager;

	SearchResultCallback(SchoolDistrictActivity activity, SchoolListManager manager) {
		this.activity = activity;
		this.manager = manager;
	}

	@Override
	public void onSchoolListSynced() {
		List<SchoolInfo> schools = manager.getSchools();
		// A null list from the manager adds no schools, but the adapter refresh, tip and loading
		// steps still run.
		if (schools != null) {
			for (SchoolInfo school : schools) {
				SchoolDistrictActivity.addSchoolSorted(activity, activity.searchSchoolResults, school);
			}
		}
		activity.searchCityResults.addAll(activity.searchSchoolResults);
		activity.searchAdapter.notifyDataSetChanged();
		activity.tipResult.setVisibility(activity.searchCityResults.isEmpty() ? View.VISIBLE : View.GONE);
		activity.hideLoading();
	}
}
