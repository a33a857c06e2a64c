/*
 * Extends the inherited bookshelf screen so that it binds to LoginService, creating the service if
 * needed, for as long as the screen lives. Once connected, it asks the service through its binder
 * to check login. Binding in onCreate and unbinding in onDestroy keep the two calls paired.
 */
package com.gartetor.shanghaisecondpolytechnic;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.gartetor.school.LoginService;
import com.gartetor.school.LoginServiceBinder;

/**
 * 本应用的书架，AppConfig.mainClassName指向该类；创建时绑定LoginService自动登录
 */
public class BookShelf extends com.chaoxing.bookshelf.BookShelf implements ServiceConnection {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService(new Intent(this, LoginService.class), this, BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		((LoginServiceBinder) service).checkLogin(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	protected void onDestroy() {
		unbindService(this);
		super.onDestroy();
	}
}
