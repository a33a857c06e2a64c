/*
 * Called when a pull gesture starts a refresh.
 */
package com.gartetor.widget;

public interface OnRefreshListener {
	void onRefresh();
}
