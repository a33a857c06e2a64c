package com.gartetor.school;

import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.location.*;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.gartetor.*;
import com.gartetor.document.NamedInfo;
import com.gartetor.school.dao.*;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.widget.PullToRefreshListView;
import com.gartetor.widget.section.SectionItem;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SchoolDistrictActivityTest {
	TestServer server;
	Context app = RuntimeEnvironment.getApplication();

	static String node(String type, int id, String name, String more) {
		return "{\"dataType\":\"" + type + "\",\"showName\":\"" + name + "\",\"pinyin\":\"" + name.substring(2)
				+ "\",\"id\":" + id + ",\"type\":\"add\"," + more + "}";
	}

	static String school(int id, String name) {
		return node("school", id, name, "\"school\":{\"schoolId\":" + id + ",\"areaId\":1}");
	}

	static String answer(String... nodes) {
		return "{\"result\":1,\"msg\":{\"areaList\":[{\"areaId\":1,\"id\":1,\"type\":\"add\"}],"
				+ "\"showList\":[" + String.join(",", nodes) + "],\"version\":\"13\"}}";
	}

	static final String SH = node("list", 31, "上海shanghai", "\"list\":[" + school(1880, "二工erg") + "]");

	@Before
	public void start() throws Exception {
		for (Class<?> c : new Class<?>[] { SchoolSyncManager.class, SchoolListManager.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null); // old application
		}
		CityDao.getInstance(app).clear(); // the database outlives tests
		SchoolDao.getInstance(app).clear();
		AppConfig.LOCATE_ENABLED = false;
		server = new TestServer().answer("provinceSchools", answer(SH, node("list", 11, "北京beijing", "\"list\":[]")))
				.answer("keyword=da", answer(school(2, "同济tongji"), school(1, "复旦fudan")));
	}

	@After
	public void stop() {
		server.stop();
		AppConfig.LOCATE_ENABLED = true;
	}

	SchoolDistrictActivity open() {
		SchoolDistrictActivity a = Robolectric.buildActivity(SchoolDistrictActivity.class).setup().get();
		TestServer.await(() -> a.loadingView.getVisibility() == View.GONE);
		return a;
	}

	ShadowLocationManager location() {
		return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	static ListView list(SchoolDistrictActivity a) {
		return a.findViewById(R.id.list);
	}

	static List<Object> rows(SchoolDistrictActivity a) {
		List<Object> rows = new ArrayList<>();
		for (int i = 1; i < list(a).getCount(); i++) {
			Object item = list(a).getItemAtPosition(i);
			rows.add(item instanceof SectionItem ? ((SectionItem<?, ?>) item).getTitle() : ((NamedInfo) item).getName());
		}
		return rows;
	}

	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	@Test
	public void listsCitiesWithLettersScrollsToLetter() {
		SchoolDistrictActivity a = open();
		assertEquals(Arrays.asList("全国城市", "北京beijing", "上海shanghai"), rows(a));
		assertEquals(2, a.letterBar.getChildCount());
		View s = a.letterBar.getChildAt(1);
		a.letterBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, s.getTop() + 1, 0));
		// 上海, after the pull header, the section title and 北京
		assertEquals(3, list(a).getSelectedItemPosition());
	}

	@Test
	public void listsAllSchoolsWhenNoCityIsStored() {
		server.answer("provinceSchools", answer(school(2, "同济tongji"), school(1, "复旦fudan")));
		assertEquals(Arrays.asList("全国城市", "复旦fudan", "同济tongji"), rows(open()));
	}

	@Test
	public void pullResyncsWithBlankVersion() {
		SchoolDistrictActivity a = open();
		PullToRefreshListView list = (PullToRefreshListView) list(a);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
		assertTrue(list.isRefreshing());
		TestServer.await(() -> !list.isRefreshing());
		assertEquals("13", SchoolPreferences.getVersion(a));
		assertTrue(server.requests.get(1).endsWith("provinces=Y&version="));
	}

	@Test
	public void searchesSortedShowsTipDropsBlankBackLeaves() {
		server.answer("keyword=none", answer());
		SchoolDistrictActivity a = open();
		a.findViewById(R.id.ivSpeech).performClick();
		Intent said = new Intent().putExtra("result", "da");
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, RESULT_OK, said);
		TestServer.await(() -> a.searchCityResults.size() == 2);
		assertEquals("复旦fudan", a.searchAdapter.getItem(0).getName());
		EditText input = a.findViewById(R.id.etKeyword);
		input.setText("none");
		TestServer.await(() -> a.tipResult.getVisibility() == View.VISIBLE);
		input.setText(" ");
		assertNull(SchoolListManager.getInstance(a).callback);

		a.onBackPressed();
		assertEquals(View.GONE, a.searchList.getVisibility());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void offersSettingsWithGpsOffShowsErrorByType() {
		AppConfig.LOCATE_ENABLED = true;
		location().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		SchoolDistrictActivity a = open();
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

		SchoolDistrictActivity.onLocateFailed(a, 2);
		assertEquals(a.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		SchoolDistrictActivity.onLocateFailed(a, 1);
		assertEquals(a.getString(R.string.cannot_find_schools_near_by), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsSchoolsNearTheLocationOnTop() {
		server.answer("nearSchools", answer(SH));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2);
		here.setLongitude(121.4);
		location().simulateLocation(here);
		open(); // nearby schools need stored cities
		AppConfig.LOCATE_ENABLED = true;
		SchoolDistrictActivity a = open();
		TestServer.await(() -> rows(a).size() == 5);
		assertEquals(Arrays.asList("附近的学校", "二工erg"), rows(a).subList(0, 2));
	}

	@Test
	public void insertSortedKeepsPinyinOrder() {
		List<SchoolInfo> schools = new ArrayList<>();
		for (String py : "chen an bei an".split(" ")) {
			SchoolInfo s = new SchoolInfo();
			s.setPinyin(py);
			s.setId(schools.size());
			SchoolDistrictActivity.addSchoolSorted(new SchoolDistrictActivity(), schools, s);
		}
		String order = "";
		for (SchoolInfo s : schools) order += s.getPinyin() + s.getId();
		assertEquals("an1an3bei2chen0", order);
	}

	@Test
	public void choosesCityOrSchoolAndClosesOnResult() {
		SchoolDistrictActivity a = open();
		click(list(a), 2);
		var city = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("北京beijing".hashCode(), city.intent.getIntExtra("cityId", 0));
		assertEquals(11, city.intent.getIntExtra("provinceId", 0));
		assertEquals("北京beijing", city.intent.getStringExtra("cityName"));
		a.findViewById(R.id.ivSearch).performClick();
		assertTrue(shadowOf(a).getNextStartedActivityForResult().intent.getBooleanExtra("forSearch", false));

		a.<EditText>findViewById(R.id.etKeyword).setText("da");
		TestServer.await(() -> a.searchCityResults.size() == 2);
		click(a.searchList, 0);
		var login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, ((SchoolInfo) login.intent.getParcelableExtra("schoolInfo")).getId());
		assertEquals(1, SchoolPreferences.getSchoolId(a));
		shadowOf(a).receiveResult(login.intent, RESULT_OK, null);
		assertTrue(a.isFinishing());
		a.findViewById(R.id.btnDone).performClick();
		assertEquals(RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
