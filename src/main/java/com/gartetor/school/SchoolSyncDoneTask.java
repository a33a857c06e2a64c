/*
 * Completion callback of SchoolSyncManager's task; it ignores the result and calls the listener
 * set on the manager at that moment, if any.
 */
package com.gartetor.school;

import com.gartetor.task.SimpleAsyncTaskCallback;

/**
 * 同步学校列表完成
 *
 */
class SchoolSyncDoneTask extends SimpleAsyncTaskCallback {
	final SchoolSyncManager manager;
	
	SchoolSyncDoneTask(SchoolSyncManager manager){
		this.manager = manager;
	}

	@Override
	public void onPostExecute(Object result) {
		if(manager.callback!=null){
			manager.callback.onSyncFinished();
		}
	}
}
