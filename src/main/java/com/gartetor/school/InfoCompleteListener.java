/*
 * Single-method callback carrying the parsed reply as a LoginResultInfo.
 */
package com.gartetor.school;

import com.gartetor.document.LoginResultInfo;

/**
 * 完善信息提交后服务器的应答
 */
interface InfoCompleteListener {
	void onInfoComplete(LoginResultInfo answer);
}
