/*
 * Robolectric tests of the school, area and school-list sync managers against canned or
 * replacement server answers. The test class is the callback for all three managers, and each
 * callback only increments reported, so waits compare reported with a count taken before the call.
 * @Before nulls each manager singleton and turns off fullUpdate, so syncs are incremental unless a
 * test sets it. Helpers build JSON answers with single quotes, which canned turns into double
 * quotes. Assertions read stored school ids, province sort indexes, areas and the version kept in
 * SchoolPreferences.
 */
package com.gartetor.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gartetor.AppConfig;
import com.gartetor.TestServer;
import com.gartetor.school.dao.AreaDao;
import com.gartetor.school.dao.CityDao;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.CityInfo;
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

/** Jobs run against the server replacement: expected values come from stubs/server/data.txt (version 13). */
@RunWith(RobolectricTestRunner.class)
public class SchoolSyncTest implements SyncListener, AreaDataListener, SchoolListListener {
	/**
	 * Area 1, which every canned school from school() belongs to.
	 */
	private static final String AREA = "{'areaId':1,'areaname':'上海','domain':'m.reader.example','type':'add'}";
	/**
	 * City ids are name hashes, as the stored 湖北 schools show.
	 */
	private static final int SH = "上海".hashCode();
	private final TestServer server = new TestServer();
	private final Context context = RuntimeEnvironment.getApplication();
	private final SchoolDao schools = SchoolDao.getInstance(context);
	private final AreaDao areas = AreaDao.getInstance(context);
	/**
	 * Counts reports from every manager; no test resets it, so it starts at 0 only because JUnit
	 * builds a new instance per test.
	 */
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
		// A test that sets fullUpdate gets it cleared before the next test.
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

	/**
	 * Every canned school is in area 1; id 0 is used for a row that sync must skip.
	 */
	private static String school(int id, String name, String pinyin) {
		return "{'dataType':'school','showName':'" + name + "','pinyin':'" + pinyin + "','type':'add','school':{'schoolId':" + id + ",'areaId':1}}";
	}

	private static String province(String name, int uuid, String schools) {
		return "{'dataType':'list','showName':'" + name + "','id':" + uuid + ",'type':'add','list':[" + schools + "]}";
	}

	/**
	 * An empty argument gives an empty array, not a missing key.
	 */
	private static String answer(String areas, String shows, String deletes, String version) {
		return "{'result':1,'msg':{'areaList':[" + areas + "],'showList':[" + shows + "],'deleteList':[" + deletes + "],'version':'" + version + "'}}";
	}

	/**
	 * The swap only works because no canned name or value contains an apostrophe.
	 */
	private void canned(String urlPart, String answer) {
		server.answer(urlPart, answer.replace('\'', '"'));
	}

	/** SchoolSyncManager.sync as the district screen calls it, until it reports */
	private void sync() {
		// Taking the count first means only a report caused by this call ends the wait; the
		// callback is set after sync starts, so the report has to reach a late callback.
		int before = reported;
		SchoolSyncManager manager = SchoolSyncManager.getInstance(context);
		manager.sync("provinces", "Y");
		manager.setCallback(this);
		TestServer.await(() -> reported > before);
	}

	/**
	 * A sleep of 300 ms, then running queued main-thread tasks, lets any late report or request
	 * show up before the test asserts that none came.
	 */
	private void settle() throws InterruptedException {
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
	}

	/** Stores school 1882, which data.txt deletes in version 11 */
	private void storeDeletedSchool() {
		schools.insert(new SchoolInfo(1882, "上海老城学院", null, null, null, 1, SH, null, null, null, null, 0, "shanghailaocheng", null));
	}

	private List<Integer> storedSchools() {
		// Ids in the dao's order, which the tests expect to follow pinyin order, e.g. 4202
		// (wuhandonghu) before 4201.
		return schools.getSchoolList(-1).stream().map(SchoolInfo::getId).toList();
	}

	private List<Integer> storedProvinces() {
		// Sort indexes equal province ids here, e.g. 42 (hubei) before 31 (shanghai).
		return CityDao.getInstance(context).getCityList(1).stream().map(CityInfo::getSortIndex).toList();
	}

	@Test
	public void incrementalSyncStoresChangesSinceStoredVersionAndDeletesRemovedSchool() throws Exception {
		TestServer.useReplacement();
		SchoolPreferences.setVersion(context, "10");
		storeDeletedSchool();
		sync();
		// changed after version 10: 1880 (上海), 4201 and 4202 (湖北); lists are in pinyin order
		assertEquals(List.of(1880, 4202, 4201), storedSchools());
		assertEquals("湖北".hashCode(), schools.getSchool(4201).getCityId());
		assertEquals("http://opac5.school.example/opac/", schools.getSchool(4201).getOpacUrl());
		assertEquals(List.of(42, 31), storedProvinces());
		assertEquals("13", SchoolPreferences.getVersion(context));
	}

	@Test
	public void invalidRowsSkippedThenDeletionsResetSchoolsAndDelete() {
		// The id-0 row is dropped, so only 1880 and 1881 are stored, with version 13.
		canned("provinceSchools.jspx", answer(AREA, province("上海", 31, school(1880, "甲", "jia") + "," + school(1881, "乙", "yi") + "," + school(0, "无效", "wu")), "", "13"));
		sync();
		// This answer deletes area 1, province 31 and school 1881.
		canned("provinceSchools.jspx", answer("", "", "{'category':'Area','action':'delete','id':1},"
				+ "{'category':'Province','action':'delete','id':31},{'category':'School','action':'delete','id':1881}", "14"));
		sync();
		// The second request carries the version stored from the first answer.
		assertTrue(server.requests.get(1).contains("version=13"));
		assertEquals(List.of(1880), storedSchools());
		// 1880 survives, but its area and province were deleted, so both links go to 0.
		assertEquals(0, schools.getSchool(1880).getAreaId());
		assertEquals(0, schools.getSchool(1880).getCityId());
		assertFalse(areas.hasArea(1));
		assertTrue(storedProvinces().isEmpty());
		assertEquals("14", SchoolPreferences.getVersion(context));
	}

	@Test
	public void unchangedDataWritesNothing() {
		SchoolPreferences.setVersion(context, "13");
		schools.insert(new SchoolInfo(1880, "甲", null, null, null, 1, SH, null, null, null, null, 0, "jia", null));
		// This answer has no areaList or showList, so neither the delete nor the new version is
		// applied.
		canned("provinceSchools.jspx", "{'result':1,'msg':{'version':'14','deleteList':[{'category':'School','action':'delete','id':1880}]}}");
		sync();
		assertTrue(schools.hasSchool(1880));
		assertEquals("13", SchoolPreferences.getVersion(context));
	}

	@Test
	public void fullSyncReplacesTablesWhenServerVersionChanged() throws Exception {
		TestServer.useReplacement();
		AppConfig.fullUpdate = true;
		SchoolPreferences.setVersion(context, "12");
		storeDeletedSchool();
		sync();
		// all live rows; deleted are 1882, 3201, province 江苏 (32) and area 4
		assertEquals(List.of(1101, 1880, 1881, 4202, 4201), storedSchools());
		assertEquals(List.of(11, 42, 31), storedProvinces());
		assertTrue(areas.hasArea(3));
		assertFalse(areas.hasArea(4));
		assertEquals("13", SchoolPreferences.getVersion(context));
	}

	@Test
	public void fullSyncWithoutServerVersionOrListKeepsStoredVersion() throws Exception {
		AppConfig.fullUpdate = true;
		SchoolPreferences.setVersion(context, "12");
		canned("schoolList.jspx", answer(AREA, "", "", "13"));
		SchoolSyncManager.getInstance(context).sync("provinces", "Y");
		SchoolSyncManager.getInstance(context).setCallback(this);
		// Only one request goes out; the two settles show that no second request or report
		// follows, and version 12 is kept.
		TestServer.await(() -> server.requests.size() == 1);
		settle();
		settle();
		assertEquals(1, server.requests.size());
		assertEquals(0, reported);
		assertEquals("12", SchoolPreferences.getVersion(context));

		canned("version.jspx", "{'result':1,'msg':'13'}"); // a newer version, but its list fails
		canned("schoolList.jspx", "{'result':0,'msg':'x'}");
		// The sync still reports, but the failed list leaves the stored version unchanged.
		sync();
		assertEquals("12", SchoolPreferences.getVersion(context));
	}

	@Test
	public void provinceSchoolsStoredAndOnlyLatestRequestReports() throws Exception {
		TestServer.useReplacement();
		AreaSyncManager manager = AreaSyncManager.getInstance(context);
		manager.setCallback(this);
		// Two requests back to back: both provinces' schools are stored, but only one report
		// comes, checked again after settling.
		manager.sync("provinceId", "11");
		manager.sync("provinceId", "42");
		TestServer.await(() -> reported == 1 && schools.hasSchool(1101) && schools.hasSchool(4201));
		settle();
		assertEquals(1, reported);
		// 北京 (11): 1101 in area 2; 湖北 (42): 4201, 4202 in area 3
		assertEquals(List.of(1101, 4202, 4201), storedSchools());
		assertEquals("湖北".hashCode(), schools.getSchool(4202).getCityId());
		assertEquals(List.of(11, 42), storedProvinces());
		assertEquals("hb.m.reader.example", areas.getAreaInfo(3).getDomain());
	}

	@Test
	public void searchReturnsFoundSchoolsWithoutStoringThem() throws Exception {
		TestServer.useReplacement();
		SchoolListManager manager = SchoolListManager.getInstance(context);
		// The found schools are kept in the manager only; neither schools nor area 1 reach the
		// database.
		manager.syncWithDefault("searchWord", "上海");
		manager.setCallback(this);
		TestServer.await(() -> reported == 1);
		// live schools whose name or pinyin holds 上海 (上海老城学院 is deleted)
		assertEquals(List.of(1880, 1881), manager.getSchools().stream().map(SchoolInfo::getId).toList());
		assertTrue(storedSchools().isEmpty());
		assertFalse(areas.hasArea(1));
	}
}
