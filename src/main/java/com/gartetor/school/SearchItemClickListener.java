package com.gartetor.school;

import android.view.View;
import android.widget.AdapterView;

/** A search result opens like a list item. */
class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final SchoolDistrictActivity activity;

	SearchItemClickListener(SchoolDistrictActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// onItemClick opens the tag of a row past the list's refresh header and first title row
		activity.onItemClick(parent, view, position + 2, id);
	}
}
