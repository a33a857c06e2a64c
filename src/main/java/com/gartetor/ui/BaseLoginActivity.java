/*
 * Shows the login form for one school and area, hands the typed account and password to the shared
 * SchoolLoginManager, and closes with RESULT_OK once it reports result 1. The school comes from
 * loadSchool(), which subclasses replace. The activity stays registered as a login listener from
 * onCreate until onDestroy.
 */
package com.gartetor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chaoxing.core.BaseActivity;
import com.gartetor.R;
import com.gartetor.school.LoginListener;
import com.gartetor.school.SchoolLoginManager;
import com.gartetor.school.dao.AreaDao;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;

/**
 * 登录页：账号、密码，登录应用默认的学校；子类可改为别的学校
 */
public class BaseLoginActivity extends BaseActivity implements View.OnClickListener, LoginListener {
	SchoolInfo school;
	AreaInfo area;
	private EditText account;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		loadSchool();
		if (school != null) {
			((TextView) findViewById(R.id.tvTitle)).setText(school.getName());
		}
		account = (EditText) findViewById(R.id.etAccount);
		password = (EditText) findViewById(R.id.etPassword);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		SchoolLoginManager.getInstance().addListener(this);
	}

	/** 启动时存入的默认学校和地区 */
	void loadSchool() {
		// Both ids are string resources parsed as integers, so a non-numeric value throws
		// NumberFormatException and onCreate fails.
		school = SchoolDao.getInstance(getApplicationContext()).getSchool(Integer.parseInt(getString(R.string.school_id)));
		area = AreaDao.getInstance(getApplicationContext()).getAreaInfo(Integer.parseInt(getString(R.string.area_id)));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			goBack();
		} else {
			// Every clicked view other than btnBack logs in; only btnLogin and btnBack have this
			// listener.
			SchoolLoginManager.getInstance().login(account.getText().toString(), password.getText().toString(), school, area, this);
		}
	}

	@Override
	public void onLoginFinished(int result) {
		// Any other result leaves the form open for another attempt.
		if (result == 1) {
			setResult(RESULT_OK);
			finish();
		}
	}

	public void goBack() {
		finish();
	}

	@Override
	protected void onDestroy() {
		SchoolLoginManager.getInstance().removeListener(this);
		super.onDestroy();
	}
}
