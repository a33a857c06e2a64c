/*
 * Loads the school list off the main thread and posts it as message 0, which SelectSchoolHandler
 * turns into the shown list.
 */
package com.gartetor.school;

import com.gartetor.document.NamedInfo;

import java.util.List;

/**
 * 使用多线程加载学校列表
 *
 */
class LoadSchoolsThread extends Thread {
	final SelectSchoolActivity activity;
	
	LoadSchoolsThread(SelectSchoolActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		List<NamedInfo> schools = activity.loadSchools();
		activity.handler.obtainMessage(0, schools).sendToTarget();
	}
}
