/*
 * Background task comparing the locally stored data version with the server's, returning true only
 * when the server version is not "0" and differs from the local one. On a change it publishes the
 * new version in the static provinceVersion, which the check callbacks pass on to startSync.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.ServerConfig;
import com.gartetor.task.AsyncTaskCallback;
import com.gartetor.task.BaseAsyncTask;
import com.gartetor.util.SchoolDataFetcher;

/**
 * 检测学校信息更新情况
 * 作为独立的一个类存在是更加明显
 */
public class ProvinceVersionCheckTask extends BaseAsyncTask {

	/**
	 * Shared by all instances; holds the last differing version seen and keeps its old value when
	 * no change is found.
	 */
	public  static String provinceVersion;
	private Context  context;
	private AsyncTaskCallback callback;
	
	@Override
	protected void onPostExecute(Object result) {
		onTaskFinished((Boolean) result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return checkInBackground();
	}

	
	public ProvinceVersionCheckTask(Context context){
		this.context=context;
		
	}
	protected Boolean checkInBackground(Void... params) {
		return hasProvinceChanged();
	}

	private boolean hasProvinceChanged() {
		boolean change = false;
		String provinceversionlocal = SchoolPreferences.getVersion(context);
		String provinceVersionNew = SchoolDataFetcher.fetchVersion(ServerConfig.versionUrl);
		//如果不能检测更新，表示没有更新，不能直接进行后面的更新操作
		if(!provinceVersionNew.equals("0")){//无法连接时返回的为"0",需要过滤
			if(!provinceversionlocal.equals(provinceVersionNew)){
				provinceVersion=provinceVersionNew;
				change = true;
			}
		}
		return change;
	}

	protected void onTaskFinished(Boolean result) {
		super.onPostExecute(result);
		if(callback!=null){
			callback.onPostExecute(result);
		}
		// Both references are dropped after the callback so the finished task no longer holds the
		// Context or the listener.
		context=null;
		callback=null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(callback!=null){
			callback.onPreExecute();
		}
	}
	public void setCallback(AsyncTaskCallback callback) {
		this.callback = callback;
	}

	
}
