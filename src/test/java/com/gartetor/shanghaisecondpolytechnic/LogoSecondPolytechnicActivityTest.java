/*
 * A Robolectric test of the launch screen. On start it stores school 1880 and area 1, then server
 * values replace the school's login notes, and after two seconds of main looper time it opens the
 * bookshelf and finishes. System properties persist across tests in one JVM, so @After clears any
 * proxy host and port.
 */
package com.gartetor.shanghaisecondpolytechnic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.gartetor.TestServer;
import com.gartetor.school.dao.AreaDao;
import com.gartetor.school.dao.SchoolDao;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LogoSecondPolytechnicActivityTest {
	@After
	public void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void startStoresDefaultSchoolThenServerValuesAndOpensBookshelf() throws Exception {
		TestServer.useReplacement();
		LogoSecondPolytechnicActivity logo = Robolectric.buildActivity(LogoSecondPolytechnicActivity.class).setup().get();
		SchoolDao schools = SchoolDao.getInstance(logo);
		// School 1880 is stored right after setup, before any server answer.
		assertEquals("上海第二工业大学", schools.getSchool(1880).getName());
		assertTrue(AreaDao.getInstance(logo).hasArea(1));

		// school 1880 in stubs/server/data.txt: loginnote 学号;密码;首次登录请完善手机号和邮箱
		TestServer.await(() -> "首次登录请完善手机号和邮箱".equals(schools.getSchool(1880).getLoginNote()));
		// The login note from the server is split at semicolons: account hint, password hint, then
		// the note.
		assertEquals("学号", schools.getSchool(1880).getUsernameNote());
		assertEquals("密码", schools.getSchool(1880).getPasswordNote());

		// Two seconds of looper time runs the delayed start of the bookshelf.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(BookShelf.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(logo.isFinishing());
	}
}
