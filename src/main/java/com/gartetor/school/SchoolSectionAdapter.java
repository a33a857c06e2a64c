/*
 * Turns a list of sections into one flat ListView sequence, where each section gives a title row
 * followed by its item rows. getCount, getItem, getItemViewType, isEnabled and getView all resolve
 * a position the same way: they walk the sections and subtract each section's row count, so they
 * agree on which rows are titles. The locate flags and the location text are plain fields read
 * when a row is bound. Only setLocationText can ask for a redraw; the other two setters show up at
 * the next rebind.
 */
package com.gartetor.school;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.document.NamedInfo;
import com.gartetor.widget.section.IndexPath;
import com.gartetor.widget.section.IndexPathView;
import com.gartetor.widget.section.SectionItem;

import java.util.List;

/**
 * Each section is a title row (an IndexPathView) and its items (row tag = item). A section with no
 * item list is the locate row: it shows the location text (else its title), is enabled only with
 * locateEnabled, and stays grey until located.
 */
class SchoolSectionAdapter extends BaseAdapter {
	private final List<SectionItem<NamedInfo, String>> sections;
	private final Context context;
	private boolean locateEnabled;
	private boolean located;
	private String locationText;

	SchoolSectionAdapter(List<SectionItem<NamedInfo, String>> sections, Context context) {
		this.sections = sections;
		this.context = context;
	}

	void setLocateEnabled(boolean locateEnabled) {
		this.locateEnabled = locateEnabled;
	}

	void setLocated(boolean located) {
		this.located = located;
	}

	void setLocationText(String text, boolean notify) {
		locationText = text;
		if (notify) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Counts item rows only. A null item list (the locate row) counts as zero, so that section
	 * takes up just its title row.
	 */
	private static int size(SectionItem<NamedInfo, String> section) {
		return section.getItems() == null ? 0 : section.getItems().size();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (SectionItem<NamedInfo, String> section : sections) {
			// Each section adds one title row plus its items. For example, a section with 3 items
			// and a locate section give 4 + 1 = 5 rows.
			count += 1 + size(section);
		}
		return count;
	}

	/** A title row gives its section. */
	@Override
	public Object getItem(int position) {
		for (SectionItem<NamedInfo, String> section : sections) {
			if (position == 0) {
				return section;
			}
			// Positions 1..size fall inside this section's items. With section sizes 3 then 2,
			// position 5 skips the first section (5 - 4 = 1) and returns the second section's
			// first item.
			if (position <= size(section)) {
				return section.getItems().get(position - 1);
			}
			position -= 1 + size(section);
		}
		// Reached only for a position at or past getCount.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the title view and type 1 the text item view, matching the two types declared
		// above. A recycled convertView therefore arrives as the class getView casts it to.
		return getItem(position) instanceof SectionItem ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		Object item = getItem(position);
		// Item rows and ordinary title rows are always enabled; the locate row is enabled only
		// while locateEnabled is set.
		return !(item instanceof SectionItem) || ((SectionItem<?, ?>) item).getItems() != null
				|| locateEnabled;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof SectionItem) {
			SectionItem<NamedInfo, String> section = (SectionItem<NamedInfo, String>) item;
			IndexPathView view = (IndexPathView) convertView;
			if (view == null) {
				view = new IndexPathView(context);
				// Background and padding are set only when the view is created, because a recycled
				// title view already carries them.
				view.setBackgroundColor(Color.LTGRAY);
				view.setPadding(16, 8, 16, 8);
			}
			// indexOf finds the section by equality and uses its place in sections as the
			// IndexPath.
			view.setIndexPath(new IndexPath(sections.indexOf(section)));
			boolean locateRow = section.getItems() == null;
			view.setText(locateRow && locationText != null ? locationText : section.getTitle());
			view.setTextColor(locateRow && !located ? Color.DKGRAY : Color.BLACK);
			return view;
		}
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		view.setText(((NamedInfo) item).getName());
		view.setTag(item);
		return view;
	}
}
