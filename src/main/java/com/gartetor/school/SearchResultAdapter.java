/*
 * Shows search results in the platform's one-line layout. It replaces the bound text with each
 * item's name and stores the item as the row's tag, so click handling can read it back from the
 * view.
 */
package com.gartetor.school;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartetor.document.NamedInfo;

import java.util.List;

/** Search results: each row shows a name and carries its item as tag. */
class SearchResultAdapter extends ArrayAdapter<NamedInfo> {

	SearchResultAdapter(Context context, List<NamedInfo> results) {
		super(context, android.R.layout.simple_list_item_1, results);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getName());
		view.setTag(getItem(position));
		return view;
	}
}
