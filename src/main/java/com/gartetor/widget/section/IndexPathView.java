/*
 * Section title row that carries its IndexPath, null until setIndexPath is called, so code holding
 * the view can find its section.
 */
package com.gartetor.widget.section;

import android.content.Context;
import android.widget.TextView;

/** A section title row. */
public class IndexPathView extends TextView {
	private IndexPath indexPath;

	public IndexPathView(Context context) {
		super(context);
	}

	public IndexPath getIndexPath() {
		return indexPath;
	}

	public void setIndexPath(IndexPath indexPath) {
		this.indexPath = indexPath;
	}
}
