/*
 * Single shared manager that starts a SchoolDataLoadTask for school data only when none is running
 * and reports its end to one SyncListener. sync chooses between a server version check and an
 * immediate sync with the stored version, as AreaSyncManager does.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.AppConfig;

/**
 * 提供对学校的版本检测、获取的方法
 * 使用单例实现
 *
 */
public class SchoolSyncManager {
	private Context context;
	private SchoolDataLoadTask syncTask;
	SyncListener callback;
	private static SchoolSyncManager instance;
	
	private SchoolSyncManager(Context context){
		this.context = context;
	}

	/**
	 * 线程安全的单例，使用同步方式实现getInstance
	 */
	public static synchronized SchoolSyncManager getInstance(Context context){
		if (instance == null) {
			// Only the application context is kept, so the singleton holds no Activity.
			instance = new SchoolSyncManager(context.getApplicationContext());
		}
		return instance;
	}
	
	public void sync(String key,String value){
		if (AppConfig.fullUpdate) {
			syncOnline(key, value);
		}else {
			syncOffline(key, value);
		}
	}
	
	private void syncOnline(String key,String value){
		ProvinceVersionCheckTask provinceTask =new ProvinceVersionCheckTask(context);
		provinceTask.setCallback(new ProvinceSyncCheckTask(this,key,value));
		provinceTask.execute();
	}
	
	private void syncOffline(String key, String value) {
		String version = SchoolPreferences.getVersion(context);
		startSync(key, value, version);
	}

	public void startSync(String key, String value, String version){
		// Unlike AreaSyncManager, a request made while a task runs is dropped rather than queued,
		// so its key and value are lost.
		if(!isSyncing()){
			syncTask = new SchoolDataLoadTask(context);
			syncTask.setResultListener(new SchoolSyncDoneTask(this));
			syncTask.execute(key,value,version);
		}
	}
	/**
	 * 判断是否已经在同步，如果正在同步，不重复执行同步操作
	 */
	public boolean isSyncing() {
		return syncTask!=null && ! syncTask.isFinished();
	}
	
	public void setCallback(SyncListener callback){
		this.callback = callback;
	}
	
	//使用空的版本号同步
	public void syncWithDefault(String key,String value){
		startSync(key, value, "");
	}
}
