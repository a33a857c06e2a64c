/*
 * Immutable holder of one section number.
 */
package com.gartetor.widget.section;

public class IndexPath {
	private final int section;

	public IndexPath(int section) {
		this.section = section;
	}

	public int getSection() {
		return section;
	}
}
