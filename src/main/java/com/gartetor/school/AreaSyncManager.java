/*
 * Process-wide single manager that tracks only the newest SchoolDataLoadTask for area and school
 * data and forwards its completion to one listener. sync picks the path from AppConfig.fullUpdate:
 * a server version check that starts a task only on a change, or an immediate task with the stored
 * version. startSync replaces any running task, detaching its listener first so only the newest
 * task reports; getAreas reads the newest task's list.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.AppConfig;
import com.gartetor.school.document.AreaInfo;

import java.util.List;

/**
 * 地区数据同步管理，单例实现。
 * 同步完成后通过AreaDataListener交给外部操作模型对象或用户界面。
 * 
 */
public class AreaSyncManager {
	
	private Context context;
	private SchoolDataLoadTask syncTask;
	/**
	 * 同步完成后的回调
	 * */
	AreaDataListener callback;
	
	private static AreaSyncManager instance;
	
	private AreaSyncManager(Context context){
		this.context = context;
	}
	
	//线程安全的单例
	public static synchronized AreaSyncManager getInstance(Context context){
		if (instance == null) {
			// The application context is kept so the singleton does not hold on to an Activity.
			instance = new AreaSyncManager(context.getApplicationContext());
		}
		return instance;
	}

	//fullUpdate时先检测服务器的版本，否则使用本地记录的版本同步
	public void sync(String key,String value){
		if (AppConfig.fullUpdate) {
			syncOnline(key, value);
		}else {
			syncOffline(key, value);
		}
	}
	private void syncOnline(String key,String value){
		ProvinceVersionCheckTask provinceTask =new ProvinceVersionCheckTask(context);
		provinceTask.setCallback(new AreaSyncCheckTask(this,key,value));
		provinceTask.execute();
	}
	
	private void syncOffline(String key, String value) {
		String version = SchoolPreferences.getVersion(context);
		startSync(key, value, version);
	}

	//正在同步时先移除上一次任务的回调，再重新开始同步
	public void startSync(String key, String value, String version){
		if (isSyncing()) {
			syncTask.setResultListener(null);
		}
		syncTask = new SchoolDataLoadTask(context);
		syncTask.setResultListener(new AreaSyncDoneTask(this));
		syncTask.execute(key,value,version);
	}
	//判断是否正在同步
	public boolean isSyncing() {
		return syncTask!=null && ! syncTask.isFinished();
	}
	
	/**
	 * 设置同步完成后的回调
	 * */
	public void setCallback(AreaDataListener callback){
		this.callback = callback;
	}
	
	/**
	 * 获取最近一次同步得到的地区列表
	 * */
	public List<AreaInfo> getAreas(){
		// Null until a task has started loading; after a full download it holds every area the
		// server returned, including invalid ones that were not inserted.
		return syncTask==null?null:syncTask.getAreaInfos();
	}
	
	//使用空的版本号同步
	public void syncWithDefault(String key,String value){
		startSync(key, value, "");
	}
}
