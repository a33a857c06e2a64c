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
	private final TestServer server = new TestServer();

	public LogoSecondPolytechnicActivityTest() throws Exception {
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void startStoresDefaultSchoolThenServerValuesAndOpensBookshelf() {
		server.answer("school4One.jspx", "{\"result\":1,\"msg\":{\"areaList\":[],\"showList\":[{\"dataType\":\"list\","
				+ "\"showName\":\"上海\",\"list\":[{\"dataType\":\"school\",\"showName\":\"x\",\"school\":{\"schoolId\":1880,"
				+ "\"areaId\":1,\"loginnote\":\"学号;密码;提示\",\"phoneOpacUrl\":\"http://opac2.example/m/\"}}]}]}}");
		LogoSecondPolytechnicActivity logo = Robolectric.buildActivity(LogoSecondPolytechnicActivity.class).setup().get();
		SchoolDao schools = SchoolDao.getInstance(logo);
		assertEquals("上海第二工业大学", schools.getSchool(1880).getName());
		assertTrue(AreaDao.getInstance(logo).hasArea(1));

		TestServer.await(() -> "http://opac2.example/m/".equals(schools.getSchool(1880).getOpacUrl()));
		assertEquals("opac2.example", schools.getSchool(1880).getDomain());
		assertEquals("密码", schools.getSchool(1880).getPasswordNote());
		assertTrue(server.requests.get(0).contains("school4One.jspx?areaId=1&schoolId=1880"));

		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(BookShelf.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(logo.isFinishing());
	}
}
