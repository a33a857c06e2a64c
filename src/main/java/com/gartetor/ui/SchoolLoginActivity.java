/*
 * Swaps the default school for the one in the launching intent; a missing extra leaves school
 * null, so no title is set.
 */
package com.gartetor.ui;

/**
 * 登录选中的学校，学校和地区来自extras
 */
public class SchoolLoginActivity extends BaseLoginActivity {
	@Override
	void loadSchool() {
		school = getIntent().getParcelableExtra("schoolInfo");
		area = getIntent().getParcelableExtra("areaInfo");
	}
}
