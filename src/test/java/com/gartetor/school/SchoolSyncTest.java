package com.gartetor.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gartetor.AppConfig;
import com.gartetor.TestServer;
import com.gartetor.school.dao.AreaDao;
import com.gartetor.school.dao.CityDao;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.SchoolInfo;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SchoolSyncTest implements SyncListener, AreaDataListener, SchoolListListener {
	private static final String AREA = "{'areaId':1,'areaname':'上海','domain':'m.reader.example','type':'add'}";
	private static final int SH = "上海".hashCode();
	private final TestServer server = new TestServer();
	private final Context context = RuntimeEnvironment.getApplication();
	private final SchoolDao schools = SchoolDao.getInstance(context);
	private int reported;

	public SchoolSyncTest() throws Exception {
	}

	@Before
	public void freshManagers() throws Exception {
		// the managers are singletons holding an earlier test's application
		for (Class<?> c : new Class<?>[] { SchoolSyncManager.class, AreaSyncManager.class, SchoolListManager.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		AppConfig.fullUpdate = false;
	}

	@After
	public void stop() {
		server.stop();
	}

	public void onSyncFinished() {
		reported++;
	}

	public void onAreaSyncFinished() {
		reported++;
	}

	public void onSchoolListSynced() {
		reported++;
	}

	private static String school(int id, String name, String pinyin) {
		return "{'dataType':'school','showName':'" + name + "','pinyin':'" + pinyin + "','type':'add','school':{'schoolId':" + id + ",'areaId':1}}";
	}

	private static String province(String name, int uuid, String schools) {
		return "{'dataType':'list','showName':'" + name + "','id':" + uuid + ",'type':'add','list':[" + schools + "]}";
	}

	private static String answer(String areas, String shows, String deletes, String version) {
		return "{'result':1,'msg':{'areaList':[" + areas + "],'showList':[" + shows + "],'deleteList':[" + deletes + "],'version':'" + version + "'}}";
	}

	/** SchoolSyncManager.sync as the district screen calls it, until it reports */
	private void sync(String urlPart, String answer) {
		server.answer(urlPart, answer.replace('\'', '"'));
		int before = reported;
		SchoolSyncManager manager = SchoolSyncManager.getInstance(context);
		manager.sync("provinces", "Y");
		manager.setCallback(this);
		TestServer.await(() -> reported > before);
	}

	private void settle() throws InterruptedException {
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void incrementalSyncStoresValidRowsAndVersion() {
		SchoolPreferences.setVersion(context, "12");
		sync("provinceSchools.jspx", answer(AREA, province("上海", 31,
				school(1880, "乙", "yi") + "," + school(1881, "甲", "jia").replace("add", "update") + "," + school(0, "无效", "wu")), "", "13"));
		assertTrue(server.requests.get(0).contains("provinceSchools.jspx?provinces=Y&version=12"));
		List<SchoolInfo> list = schools.getSchoolList(SH);
		assertEquals(2, list.size());
		assertEquals("甲", list.get(0).getName());
		assertEquals(31, CityDao.getInstance(context).getCityList(1).get(0).getSortIndex());
		assertEquals("m.reader.example", AreaDao.getInstance(context).getAreaInfo(1).getDomain());
		assertEquals("13", SchoolPreferences.getVersion(context));
	}

	@Test
	public void deletionsResetSchoolsThenDelete() {
		sync("provinceSchools.jspx", answer(AREA, province("上海", 31, school(1880, "甲", "jia") + "," + school(1881, "乙", "yi")), "", "13"));
		sync("provinceSchools.jspx", answer("", "", "{'category':'Area','action':'delete','id':1},"
				+ "{'category':'Province','action':'delete','id':31},{'category':'School','action':'delete','id':1881}", "14"));
		assertTrue(server.requests.get(1).contains("version=13"));
		assertEquals(0, schools.getSchool(1880).getAreaId());
		assertEquals(0, schools.getSchool(1880).getCityId());
		assertNull(schools.getSchool(1881));
		assertFalse(AreaDao.getInstance(context).hasArea(1));
		assertTrue(CityDao.getInstance(context).getCityList(1).isEmpty());
		assertEquals("14", SchoolPreferences.getVersion(context));
	}

	@Test
	public void unchangedDataWritesNothing() {
		SchoolPreferences.setVersion(context, "13");
		schools.insert(new SchoolInfo(1880, "甲", null, null, null, 1, SH, null, null, null, null, 0, "jia", null));
		sync("provinceSchools.jspx", "{'result':1,'msg':{'version':'14','deleteList':[{'category':'School','action':'delete','id':1880}]}}");
		assertTrue(schools.hasSchool(1880));
		assertEquals("13", SchoolPreferences.getVersion(context));
	}

	@Test
	public void fullSyncReplacesTablesWhenServerVersionChanged() {
		AppConfig.fullUpdate = true;
		SchoolPreferences.setVersion(context, "12");
		schools.insert(new SchoolInfo(1880, "甲", null, null, null, 1, SH, null, null, null, null, 0, "jia", null));
		server.answer("version.jspx", "{\"result\":1,\"msg\":\"13\"}");
		sync("schoolList.jspx", answer(AREA, province("北京", 11, school(1990, "丁", "ding")), "", "13"));
		assertNull(schools.getSchool(1880));
		assertEquals("北京".hashCode(), schools.getSchool(1990).getCityId());
		assertEquals(1, CityDao.getInstance(context).getCityList(1).size());
		assertEquals("13", SchoolPreferences.getVersion(context));
	}

	@Test
	public void fullSyncWithoutServerVersionSyncsNothing() throws Exception {
		AppConfig.fullUpdate = true;
		SchoolPreferences.setVersion(context, "12");
		server.answer("schoolList.jspx", answer(AREA, "", "", "13").replace('\'', '"'));
		SchoolSyncManager.getInstance(context).sync("provinces", "Y");
		SchoolSyncManager.getInstance(context).setCallback(this);
		TestServer.await(() -> server.requests.size() == 1);
		settle();
		settle();
		assertEquals(1, server.requests.size());
		assertEquals(0, reported);
		assertEquals("12", SchoolPreferences.getVersion(context));
	}

	@Test
	public void provinceSchoolsStoredAndOnlyLatestRequestReports() throws Exception {
		server.answer("provinceId=31", answer(AREA, province("上海", 31, school(1880, "甲", "jia")), "", "13").replace('\'', '"'));
		server.answer("provinceId=11", answer(AREA, province("北京", 11, school(1990, "丁", "ding")), "", "13").replace('\'', '"'));
		AreaSyncManager manager = AreaSyncManager.getInstance(context);
		manager.setCallback(this);
		manager.sync("provinceId", "31");
		manager.sync("provinceId", "11");
		TestServer.await(() -> reported == 1 && schools.hasSchool(1880) && schools.hasSchool(1990));
		settle();
		assertEquals(1, reported);
		assertEquals(SH, schools.getSchool(1880).getCityId());
	}

	@Test
	public void searchReturnsFoundSchoolsWithoutStoringThem() {
		server.answer("searchSchools.jspx", answer(AREA, school(1880, "上海某大学", "shanghaimoudaxue"), "", "13").replace('\'', '"'));
		SchoolListManager manager = SchoolListManager.getInstance(context);
		manager.syncWithDefault("searchWord", "上海");
		manager.setCallback(this);
		TestServer.await(() -> reported == 1);
		assertEquals(1880, manager.getSchools().get(0).getId());
		assertTrue(server.requests.get(0).contains("keyword=%E4%B8%8A%E6%B5%B7&version="));
		assertTrue(schools.getSchoolList(-1).isEmpty());
		assertFalse(AreaDao.getInstance(context).hasArea(1));
	}
}
