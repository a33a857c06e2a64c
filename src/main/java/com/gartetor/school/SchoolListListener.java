/*
 * Callback SchoolListManager calls, through SchoolListSyncDoneTask, when its load task finishes.
 */
package com.gartetor.school;

/**
 * 对学校同步成功后，由外部操作对其进行操作，合理的职责分离
 * 
 */
public interface SchoolListListener {

	void onSchoolListSynced();
}
