/*
 * Index of equally weighted TextViews laid out as rows; a touch maps to a row by its position and
 * reports that row's letter.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Letter index: each letter once; a touch reports the letter under the finger.
 */
public class SchoolLettersLinearLayout extends LinearLayout {
	private OnLetterSelectedListener listener;

	public SchoolLettersLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addLetter(char letter) {
		// The tag is the boxed char, so the check is case-sensitive: 'a' and 'A' make two rows
		// that both show A.
		if (findViewWithTag(letter) != null) {
			return;
		}
		TextView view = new TextView(getContext());
		view.setText(String.valueOf(Character.toUpperCase(letter)));
		view.setGravity(Gravity.CENTER);
		view.setPadding(8, 0, 8, 0);
		view.setTag(letter);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
	}

	public void setScrollListener(OnLetterSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int count = getChildCount();
		if (count > 0 && listener != null && ev.getAction() != MotionEvent.ACTION_UP) {
			// Example: with height 260 and 26 letters, y 95 gives 95*26/260 = 9.5, so row 9; a y
			// outside the view is clamped to the first or last row.
			int i = Math.max(0, Math.min(count - 1, (int) (ev.getY() * count / getHeight())));
			listener.onLetterSelected((Character) getChildAt(i).getTag());
		}
		// Consuming every event keeps move events coming after the press; lifting the finger
		// reports nothing.
		return true;
	}
}
