/*
 * Re-logs the user in automatically in the background. It acts only when the network is up and the
 * stored login state is success, using the saved account, password, school and area. onCreate sets
 * up the school cache and the binder. The login manager and area cache are created on the first
 * checkLogin that sees a successful state, and the listener registered then is removed in
 * onDestroy. If the cached school or its area is missing while an area sync is running, a retry
 * callback is handed to that sync.
 */
package com.gartetor.school;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.gartetor.school.dao.AreaDao;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.util.NetworkUtil;
import com.gartetor.util.ToastUtil;

public class LoginService extends Service {

	public static final String CLASS_NAME = LoginService.class.getName();
	private Context appContext;
	private LoginServiceBinder binder;
	SchoolLoginManager loginManager;
	SchoolDao schoolInfoCache;
	AreaDao areaInfoCache;

	/**
	 * Registered with the login manager at most once, when loginManager is first set, and
	 * unregistered in onDestroy.
	 */
	LoginListener loginCallback = new ServiceLoginListener(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		this.schoolInfoCache = SchoolDao.getInstance(appContext
				.getApplicationContext());
		this.binder = new LoginServiceBinder(this);
	}

	@Override
	public void onDestroy() {
		if (this.loginManager != null) {
			this.loginManager.removeListener(this.loginCallback);
		}
		super.onDestroy();
	}

	/**
	 * 自动登录。
	 */
	final void checkLogin(Context context) {
		if (!NetworkUtil.isConnected(context)) {
			ToastUtil.showNoNetwork(context);
			return;
		}

		int loginState = SchoolPreferences
				.getLoginState(context);
		if (loginState == SchoolPreferences.LOGIN_SUCCESS) {
			// The null check makes the listener register only once, no matter how many times
			// checkLogin runs.
			if (this.loginManager == null) {
				this.loginManager = SchoolLoginManager.getInstance();
				this.loginManager.addListener(this.loginCallback);
			}
			if (this.areaInfoCache == null) {
				this.areaInfoCache = AreaDao.getInstance(context
						.getApplicationContext());
			}
			SchoolInfo school = this.schoolInfoCache
					.getSchool(SchoolPreferences.getSchoolId(context));
			if (school != null) {
				AreaInfo areaInfo = this.areaInfoCache
						.getAreaInfo(school.getAreaId());
				if (areaInfo != null) {
					this.loginManager.login(
							SchoolPreferences.getAccount(context),
							SchoolPreferences.getPassword(context), school,
							areaInfo, context);
					return;
				} // else areaInfo==null
			} // else school==null
			// Reached when the school or its area is not cached. Login is retried only if an area
			// sync is already running; otherwise nothing more happens.
			AreaSyncManager areaSyncManager = AreaSyncManager.getInstance(context);
			if (areaSyncManager.isSyncing()) {
				areaSyncManager.setCallback(new RetryLoginCallback(this, context));
			}
		} // else state != SchoolPreferences.LOGIN_SUCCESS
	}

}
