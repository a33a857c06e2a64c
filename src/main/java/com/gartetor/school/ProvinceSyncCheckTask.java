/*
 * Version-check callback for SchoolSyncManager; it holds a sync's key and value and starts that
 * sync with the new server version only when the check returned true.
 */
package com.gartetor.school;

import com.gartetor.task.SimpleAsyncTaskCallback;

/**
 * 检测省份是否更新，然后更新学校
 *
 */
class ProvinceSyncCheckTask extends SimpleAsyncTaskCallback {
	final SchoolSyncManager manager;
	final String key;
	final String value;
	
	ProvinceSyncCheckTask(SchoolSyncManager manager,String key,String value){
		this.manager = manager;
		this.key = key;
		this.value = value;
	}

	@Override
	public void onPostExecute(Object result) {
		Boolean hasProvinceChanged = (Boolean) result;
		if(hasProvinceChanged){
			manager.startSync(key,value,ProvinceVersionCheckTask.provinceVersion);
		}
	}
}
