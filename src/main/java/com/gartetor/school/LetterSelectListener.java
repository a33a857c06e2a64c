/*
 * Index-bar listener that scrolls the school selection screen's list to the section for the picked
 * letter.
 */
package com.gartetor.school;

import com.gartetor.widget.OnLetterSelectedListener;

class LetterSelectListener implements OnLetterSelectedListener{
	final SelectSchoolActivity activity;
	
	LetterSelectListener(SelectSchoolActivity activity){
		this.activity = activity;
	}

	@Override
	public void onLetterSelected(char letter) {
		//根据选择的字母滚动列表
		activity.scrollToLetter(letter);
	}
}
