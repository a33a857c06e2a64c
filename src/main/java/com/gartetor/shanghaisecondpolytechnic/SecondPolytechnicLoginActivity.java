/*
 * Login screen where system back and in-app back both play a slide-right transition and report
 * RESULT_CANCELED; onBackPressed lets the base class finish first, while goBack calls finish
 * itself.
 */
package com.gartetor.shanghaisecondpolytechnic;

import com.gartetor.ui.BaseLoginActivity;

/**
 *@function 登录
 */
public class SecondPolytechnicLoginActivity extends BaseLoginActivity {
	/**系统返回或物理返回*/
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.main_in_from_left,R.anim.main_out_to_right);
		setResult(RESULT_CANCELED);
	}
	
	/**返回并关闭页面**/
	@Override
	public void goBack() {
		finish();
		overridePendingTransition(R.anim.main_in_from_left, R.anim.main_out_to_right);
		setResult(RESULT_CANCELED);
	}
}
