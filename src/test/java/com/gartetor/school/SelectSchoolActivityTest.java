/*
 * Robolectric tests of the school picker and the two login screens. @Before resets the area sync
 * singleton and saves school 502 in city 上海 and school 504 in city 7, so a city filter and search
 * mode give different counts. open() waits until the adapter holds the expected number of rows.
 * logIn fills in the account and password, presses login, waits for the screen to finish with
 * RESULT_OK, and then waits until three collections are synced for school 1880 and that account.
 */
package com.gartetor.school;

import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import com.gartetor.R;
import com.gartetor.TestServer;
import com.gartetor.dao.RssCollectionsDao;
import com.gartetor.school.dao.*;
import com.gartetor.school.document.*;
import com.gartetor.shanghaisecondpolytechnic.SecondPolytechnicLoginActivity;
import com.gartetor.ui.SchoolLoginActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SelectSchoolActivityTest {
	static final int SH = "上海".hashCode();
	TestServer server;
	ActivityController<SelectSchoolActivity> controller;
	/**
	 * Area 1 and school 1880 are the login targets; the area's domain is what the login screen
	 * receives.
	 */
	AreaInfo area = new AreaInfo(1, "", "上海", "m.reader.example", "", "", "", "", "", "");
	SchoolInfo school = new SchoolInfo(1880, "S", "", "", "", 1, 1, "", "", "", "", 0, "s", "s");

	@Before
	public void start() throws Exception {
		java.lang.reflect.Field instance = AreaSyncManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		server = new TestServer(); // canned; jobs use the replacement
		SchoolDao dao = SchoolDao.getInstance(RuntimeEnvironment.getApplication());
		// Only this school matches the 上海 city id; 504's city 7 matches none of the tests'
		// filters.
		dao.saveSchool(new SchoolInfo(502, "Alpha", "", "", "", 1, SH, "", "", "", "", 0, "alpha", "a"));
		dao.saveSchool(new SchoolInfo(504, "Other", "", "", "", 1, 7, "", "", "", "", 0, "other", "o"));
	}

	@After
	public void stop() {
		server.stop();
	}

	SelectSchoolActivity open(Intent intent, int count) {
		controller = Robolectric.buildActivity(SelectSchoolActivity.class, intent).setup();
		SelectSchoolActivity activity = controller.get();
		// Rows arrive from background sync, so the wait polls the adapter count rather than
		// checking it once.
		TestServer.await(() -> activity.adapter.getCount() == count);
		return activity;
	}

	@Test
	public void showsSyncedSchoolsAndPassesLoginBack() throws Exception {
		TestServer.useReplacement();
		// the stored Alpha, then the live schools of province 31 in the data
		SelectSchoolActivity activity = open(new Intent().putExtra("cityId", SH).putExtra("provinceId", 31), 3);
		// Three rows: the stored Alpha, then the two live schools of province 31.
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Alpha is row 0, so the first school starting with S is row 1.
		activity.scrollToLetter('S');
		assertEquals(1, list.getSelectedItemPosition());

		list.performItemClick(null, 2, 0); // 上海海滨学院 (shanghaihaibin…)
		IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SchoolLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login screen is started with request code 0.
		assertEquals(0, login.requestCode);
		assertEquals("m.reader.example", ((AreaInfo) login.intent.getParcelableExtra("areaInfo")).getDomain());
		// A click stores the school id and puts it first in the history.
		assertEquals(1881, SchoolPreferences.getSchoolId(activity));
		assertEquals(1881, (int) activity.schoolHistory.get(0));
		// RESULT_OK from login finishes the picker with RESULT_OK.
		shadowOf(activity).receiveResult(login.intent, RESULT_OK, null);
		assertTrue(activity.isFinishing());
		assertEquals(RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void forSearchListsAllSchools() {
		// Search mode has no city filter, so both stored schools are listed.
		open(new Intent().putExtra("forSearch", true), 2);
	}

	@Test
	public void ignoresClickPastEndAndLateMessage() {
		// Without a province id only the stored Alpha matches, so one row.
		SelectSchoolActivity activity = open(new Intent().putExtra("cityId", SH), 1);
		((ListView) activity.findViewById(R.id.list)).performItemClick(null, 1, 0);
		// A click past the last row starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		controller.destroy();
		// After destroy, a late message with an empty list leaves the adapter untouched.
		activity.handler.handleMessage(activity.handler.obtainMessage(0, new java.util.ArrayList<>()));
		assertEquals(1, activity.adapter.getCount());
	}

	/** A U row of the data, at school 1880. */
	void logIn(Activity activity) {
		((TextView) activity.findViewById(R.id.etAccount)).setText("20150001");
		((TextView) activity.findViewById(R.id.etPassword)).setText("123456");
		activity.findViewById(R.id.btnLogin).performClick();
		// Login runs against the server, so the wait polls until the screen finishes.
		TestServer.await(activity::isFinishing);
		assertEquals(RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("20150001", SchoolPreferences.getAccount(activity));
		// then the W rows of school 1880 are synced
		TestServer.await(() -> RssCollectionsDao.getInstance(activity).getUserCollections(new int[] { 0, 9 }, 1880, "20150001").size() == 3);
	}

	@Test
	public void logsInToChosenSchool() throws Exception {
		TestServer.useReplacement();
		// This login screen gets its school and area from the intent extras.
		logIn(Robolectric.buildActivity(SchoolLoginActivity.class,
				new Intent().putExtra("schoolInfo", school).putExtra("areaInfo", area)).setup().get());
	}

	@Test
	public void logsInToDefaultSchoolOrGoesBack() throws Exception {
		TestServer.useReplacement();
		// With school 1880 and area 1 stored, this login screen needs no extras; logIn checks that
		// it logs in to 1880.
		SchoolDao.getInstance(RuntimeEnvironment.getApplication()).saveSchool(school);
		AreaDao.getInstance(RuntimeEnvironment.getApplication()).saveArea(area);
		logIn(Robolectric.buildActivity(SecondPolytechnicLoginActivity.class).setup().get());

		Activity back = Robolectric.buildActivity(SecondPolytechnicLoginActivity.class).setup().get();
		// Back finishes with RESULT_CANCELED and the slide-out-to-right exit animation.
		back.findViewById(R.id.btnBack).performClick();
		assertTrue(back.isFinishing());
		assertEquals(RESULT_CANCELED, shadowOf(back).getResultCode());
		assertEquals(R.anim.main_out_to_right, shadowOf(back).getPendingTransitionExitAnimationResourceId());
	}
}
