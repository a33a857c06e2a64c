/*
 * ContextTask bound to the school selection screen; its perform step is empty and does no work.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.util.ContextTask;

class ProgressLoadTask extends ContextTask {
	final SelectSchoolActivity activity;

	ProgressLoadTask(SelectSchoolActivity activity,Context context) {
		super(context);
		this.activity = activity;
	}

	//不做任何处理
	@Override
	public void perform() {

	}
}
