/*
 * Completion callback of AreaSyncManager's load task; it ignores the result and reads the
 * manager's listener only when the task finishes, so the latest setCallback wins.
 */
package com.gartetor.school;

import com.gartetor.task.SimpleAsyncTaskCallback;

/**
 * 同步学校列表完成
 *
 */
class AreaSyncDoneTask extends SimpleAsyncTaskCallback {
	final AreaSyncManager manager;
	
	AreaSyncDoneTask(AreaSyncManager manager){
		this.manager = manager;
	}

	@Override
	public void onPostExecute(Object result) {
		/**
		 * 同步完之后，通知外部执行数据同步后的操作
		 * */
		if(manager.callback!=null){
			manager.callback.onAreaSyncFinished();
		}
	}
}
