/*
 * Handler of the school selection screen: message 0 carries the loaded school list, which is
 * shown, and then a background area sync is started whose completion reloads the list.
 */
package com.gartetor.school;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gartetor.document.NamedInfo;

import java.util.List;

/**
 * 选择学校Handler，选择学校使用多线程异步，加载学校列表，单独写Handler处理本地和后台更新
 * */
class SelectSchoolHandler extends Handler {
	
	final SelectSchoolActivity activity;

	SelectSchoolHandler(SelectSchoolActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Messages arriving after the screen is destroyed are dropped.
			if(!activity.destroyed){
				List<NamedInfo> schools = (List<NamedInfo>)msg.obj;
				activity.showSchools(schools);
				//更新完本地界面后执行后台更新，先需要判断是否已有学校，如果有学校，则隐藏进度条
				if(schools!=null&&schools.size()>0){
					activity.progressView.setVisibility(View.GONE);
				}
				AreaSyncManager syncer = AreaSyncManager.getInstance(activity);
				// When the intent has no provinceId, -2 is sent; the callback is set right after
				// sync and is read only when the task finishes.
				syncer.sync("provinceId", String.valueOf(activity.getIntent().getIntExtra("provinceId", -2)));
				syncer.setCallback(new SchoolListLoadedCallback(this));
			}
			break;
		default:
			break;
		}
	}
}
