/*
 * Adds a text header that is both the pull target and the status line, switching between the pull
 * prompt and the refreshing message. The refreshing flag blocks any new trigger while it is set.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.R;

/**
 * A press at the top dragged down past the header's height starts a refresh, until
 * onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {
	private TextView header;
	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run before touches or onRefreshComplete use the header, and before an adapter is set,
	 * as ListView requires of header views on older platforms.
	 */
	public void initRefreshHeader() {
		header = new TextView(getContext());
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 24, 0, 24);
		header.setText(R.string.pull_to_refresh);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText(R.string.pull_to_refresh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// -1 means not armed: only a press while the first row is showing can start a refresh.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Example: with a 60 px header, a press at y 100 and a release at 170 give 70 > 60,
			// which starts a refresh; a release at 150 does not.
			if (downY >= 0 && !refreshing && listener != null
					&& ev.getY() - downY > header.getHeight()) {
				refreshing = true;
				header.setText(R.string.refreshing);
				listener.onRefresh();
			}
			downY = -1;
		}
		return super.onTouchEvent(ev);
	}
}
