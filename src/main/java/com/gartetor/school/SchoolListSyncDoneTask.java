/*
 * Completion callback of SchoolListManager's task; it ignores the result and calls the listener
 * set on the manager at that moment, if any.
 */
package com.gartetor.school;

import com.gartetor.task.SimpleAsyncTaskCallback;

/**
 * 同步学校列表完成
 *
 */
class SchoolListSyncDoneTask extends SimpleAsyncTaskCallback {
	final SchoolListManager manager;
	
	SchoolListSyncDoneTask(SchoolListManager manager){
		this.manager = manager;
	}

	@Override
	public void onPostExecute(Object result) {
		if(manager.callback!=null){
			manager.callback.onSchoolListSynced();
		}
	}
}
