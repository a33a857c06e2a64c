/*
 * Single shared manager that tracks the newest SchoolDataLoadTask and tells one listener when it
 * ends. Like AreaSyncManager, startSync replaces a running task after detaching its listener; it
 * has no version-check path, so callers pass the version themselves.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.school.document.SchoolInfo;

import java.util.List;

/**
 * 学校列表同步管理，单例实现，同步完成后通过回调通知外部
 */
public class SchoolListManager {
	private Context context;
	private SchoolDataLoadTask syncTask;
	SchoolListListener callback;
	private static SchoolListManager instance;
	private SchoolListManager(Context context){
		this.context = context;
	}
	
	public static synchronized SchoolListManager getInstance(Context context){
		if (instance == null) {
			instance = new SchoolListManager(context.getApplicationContext());
		}
		return instance;
	}
	
	public void startSync(String key, String value, String version){
		if (isSyncing()) {
			syncTask.setResultListener(null);
		}
		syncTask = new SchoolDataLoadTask(context);
		syncTask.setResultListener(new SchoolListSyncDoneTask(this));
		syncTask.execute(key,value,version);
	}
	
	public boolean isSyncing() {
		return syncTask!=null && ! syncTask.isFinished();
	}
	
	public void setCallback(SchoolListListener callback){
		this.callback = callback;
	}
	
	public List<SchoolInfo> getSchools(){
		// Null until a task has started loading; it reads the newest task's school list.
		return syncTask==null?null:syncTask.getSchoolInfos();
	}
	
	//使用空的版本号同步
	public void syncWithDefault(String key,String value){
		startSync(key, value, "");
	}
}
