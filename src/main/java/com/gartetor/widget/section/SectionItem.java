package com.gartetor.widget.section;

import java.util.List;

/** A list section: a title and its items (maybe none). */
public class SectionItem<T, H> {
	private H title;
	private List<T> items;

	public SectionItem(H title) {
		this.title = title;
	}

	public SectionItem(H title, List<T> items) {
		this.title = title;
		this.items = items;
	}

	public H getTitle() {
		return title;
	}

	public void setTitle(H title) {
		this.title = title;
	}

	public List<T> getItems() {
		return items;
	}
}
