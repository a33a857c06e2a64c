/*
 * Nothing here schedules perform(); it runs on whichever thread calls it, with the context held
 * for the task's life.
 */
package com.gartetor.util;

import android.content.Context;

/**
 * 持有上下文的任务，子类在perform中完成工作
 */
public abstract class ContextTask {
	protected final Context context;

	public ContextTask(Context context) {
		this.context = context;
	}

	public abstract void perform();
}
