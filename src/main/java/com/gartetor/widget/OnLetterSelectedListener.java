/*
 * Callback for the letter index, given the letter the finger is on.
 */
package com.gartetor.widget;

public interface OnLetterSelectedListener {
	void onLetterSelected(char letter);
}
