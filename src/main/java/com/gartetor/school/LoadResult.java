/*
 * Per-task result holder; fetchNamedInfos saves its message as the stored version.
 */
package com.gartetor.school;

/**
 * 数据加载的结果
 *
 */
public class LoadResult {
	final SchoolDataLoadTask task;
	
	public LoadResult(SchoolDataLoadTask task){
		this.task = task;
	}
	
	public String message;
}
