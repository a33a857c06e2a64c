/*
 * Hands every client the same UploadBinder, so a cancelAll() from one client also cancels uploads
 * started by others.
 */
package com.gartetor.upload.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UploadService extends Service {
	private final UploadBinder binder = new UploadBinder();

	public IBinder onBind(Intent intent) {
		return binder;
	}
}
