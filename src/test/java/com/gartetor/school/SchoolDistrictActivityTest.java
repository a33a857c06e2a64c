/*
 * Robolectric tests of the school district screen. Each test builds the activity, then checks the
 * list rows, letter bar, search, location prompts and the activities started for a chosen city or
 * school. The @Before step clears the two manager singletons and the city and school tables, and
 * turns location off, so each test starts with nothing stored. Tests that need location switch it
 * back on, and @After restores it. Helpers read list rows while skipping list headers, fake a pull
 * gesture with two touch events, and click rows through the adapter.
 */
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
import com.gartetor.school.document.*;
import com.gartetor.widget.PullToRefreshListView;
import com.gartetor.widget.section.SectionItem;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Jobs run against the server replacement: expected values come from stubs/server/data.txt. */
@RunWith(RobolectricTestRunner.class)
public class SchoolDistrictActivityTest {
	/** The live P rows, by pinyin. */
	static final List<Object> PROVINCES = Arrays.asList("全国城市", "北京", "湖北", "上海");
	TestServer server;
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		// Nulling each static instance makes the next getInstance build a manager for this test's
		// application instead of keeping an earlier one's context and callbacks.
		for (Class<?> c : new Class<?>[] { SchoolSyncManager.class, SchoolListManager.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null); // old application
		}
		CityDao.getInstance(app).clear(); // the database outlives tests
		SchoolDao.getInstance(app).clear();
		// With location off, open() neither prompts nor waits for a fix; the location tests turn
		// it on themselves.
		AppConfig.LOCATE_ENABLED = false;
		server = new TestServer(); // canned; jobs use the replacement
	}

	@After
	public void stop() {
		server.stop();
		AppConfig.LOCATE_ENABLED = true;
	}

	/**
	 * setup() runs create, start and resume; the wait ends when the loading view is GONE, so rows
	 * that arrive later need their own wait.
	 */
	SchoolDistrictActivity open() {
		SchoolDistrictActivity a = Robolectric.buildActivity(SchoolDistrictActivity.class).setup().get();
		TestServer.await(() -> a.loadingView.getVisibility() == View.GONE);
		return a;
	}

	/**
	 * Gives the shadow of the application's LocationManager, used to switch providers off and push
	 * a fix.
	 */
	ShadowLocationManager location() {
		return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	static ListView list(SchoolDistrictActivity a) {
		return a.findViewById(R.id.list);
	}

	/**
	 * Starting at the header count skips the pull header; a section row gives its title and any
	 * other row must be a NamedInfo, or the cast fails.
	 */
	static List<Object> rows(ListView list) {
		List<Object> rows = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			rows.add(item instanceof SectionItem ? ((SectionItem<?, ?>) item).getTitle() : ((NamedInfo) item).getName());
		}
		return rows;
	}

	/**
	 * A down at y=1 and an up at y=400 with no moves in between is a 399 px drag, which the tests
	 * expect to start a refresh.
	 */
	static void pull(ListView list) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/**
	 * The position is an adapter position, so it counts the pull header: position 2 is the first
	 * row after the header (0) and a section title (1).
	 */
	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	@Test
	public void listsProvincesWithLettersScrollsToLetter() throws Exception {
		TestServer.useReplacement();
		SchoolDistrictActivity a = open();
		assertEquals(PROVINCES, rows(list(a)));
		// Three letters for the three provinces; child 2 is the third, 上海.
		assertEquals(3, a.letterBar.getChildCount());
		View s = a.letterBar.getChildAt(2);
		// A touch 1 px below the letter's top lands inside it and scrolls the list to that
		// section.
		a.letterBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, s.getTop() + 1, 0));
		// 上海, after the pull header, the section title, 北京 and 湖北
		assertEquals(4, list(a).getSelectedItemPosition());
	}

	@Test
	public void listsAllSchoolsWhenNoCityIsStored() {
		// The schools arrive as tongji, then fudan, but the rows show 复旦 first, so they are sorted
		// by pinyin under the section title.
		server.answer("provinceSchools", "{'result':1,'msg':{'areaList':[],'showList':[{'dataType':'school','showName':'同济',"
				+ "'pinyin':'tongji','type':'add','school':{'schoolId':2}},{'dataType':'school','showName':'复旦',"
				+ "'pinyin':'fudan','type':'add','school':{'schoolId':1}}]}}");
		assertEquals(Arrays.asList("全国城市", "复旦", "同济"), rows(list(open())));
	}

	@Test
	public void pullEndsWithTheRunningSyncResyncsWithBlankVersion() throws Exception {
		PullToRefreshListView list;
		// Port 0 gets a free port, and the proxy property routes the opening sync's HTTP request
		// to it; nothing is accepted, so that sync stays running while the pull happens.
		try (java.net.ServerSocket held = new java.net.ServerSocket(0)) { // takes the opening sync's request, answers none
			System.setProperty("http.proxyPort", "" + held.getLocalPort());
			list = Robolectric.buildActivity(SchoolDistrictActivity.class).setup().get().findViewById(R.id.list);
			pull(list);
			assertTrue(list.isRefreshing());
		} // closed: that sync fails and ends
		// Once the socket closes, the hanging sync fails and the refresh indicator has to stop.
		TestServer.await(() -> !list.isRefreshing());
		TestServer.useReplacement();
		SchoolPreferences.setVersion(app, "13"); // the highest version in the data: sending it would bring no change
		pull(list);
		assertTrue(list.isRefreshing());
		TestServer.await(() -> !list.isRefreshing());
		// The provinces appear even though version 13 was stored, so this resync must send no
		// version.
		assertEquals(PROVINCES, rows(list));
	}

	@Test
	public void searchesSortedShowsTipDropsBlankBackLeaves() throws Exception {
		TestServer.useReplacement();
		SchoolDistrictActivity a = open();
		// The speech icon starts an activity for result; its "result" extra becomes the search
		// keyword.
		a.findViewById(R.id.ivSpeech).performClick();
		Intent said = new Intent().putExtra("result", "大学");
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, RESULT_OK, said);
		TestServer.await(() -> a.searchCityResults.size() == 3);
		// The three matches come back in pinyin order: beijing, shanghai, wuhan.
		assertEquals(Arrays.asList("北京城北大学", "上海第二工业大学", "武汉江滩大学"), rows(a.searchList));
		EditText input = a.findViewById(R.id.etKeyword);
		input.setText("老城"); // only the deleted 上海老城学院
		// The tip is shown when no live school matches.
		TestServer.await(() -> a.tipResult.getVisibility() == View.VISIBLE);
		input.setText(" ");
		// Blank input drops the search, so no callback stays on the list manager.
		assertNull(SchoolListManager.getInstance(a).callback);

		// The first back only closes the search list; the second finishes the screen.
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
		// Button -1 is the dialog's positive button; idling the looper lets the settings activity
		// start be recorded.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

		// Failure type 2 shows the no-network toast, and type 1 shows the no-schools-nearby toast.
		SchoolDistrictActivity.onLocateFailed(a, 2);
		assertEquals(a.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		SchoolDistrictActivity.onLocateFailed(a, 1);
		assertEquals(a.getString(R.string.cannot_find_schools_near_by), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsSchoolsNearTheLocationOnTop() throws Exception {
		TestServer.useReplacement();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.25); // at 上海第二工业大学
		here.setLongitude(121.64);
		location().simulateLocation(here);
		open(); // nearby schools need stored cities
		AppConfig.LOCATE_ENABLED = true;
		SchoolDistrictActivity a = open();
		// Seven rows: the nearby title, two nearby schools, the 全国城市 title and the three provinces
		// (1+2+1+3).
		TestServer.await(() -> rows(list(a)).size() == 7);
		// the live schools of the nearest province within 50 km, nearest first
		assertEquals(Arrays.asList("附近的学校", "上海第二工业大学", "上海海滨学院", "全国城市"), rows(list(a)).subList(0, 4));
		CityDao.getInstance(app).clear(); // the stored version 13 brings no change: no city before the nearby schools
		SchoolDao.getInstance(app).clear();
		SchoolDistrictActivity b = open();
		// The screen has nearby schools but no cities yet, so it only marks them pending.
		TestServer.await(() -> b.pendingNearby);
		assertEquals(Arrays.asList("全国城市"), rows(list(b)));
		pull(list(b)); // brings the cities
		// After the pull stores the cities, the pending nearby schools are shown and the rows
		// match the first screen's.
		TestServer.await(() -> rows(list(b)).equals(rows(list(a))));
	}

	@Test
	public void insertSortedKeepsPinyinOrder() {
		List<SchoolInfo> schools = new ArrayList<>();
		// Tracing the ids 0 to 3: chen0; an1 goes before it; bei2 goes between; an3 goes after the
		// equal an1, so equal pinyins keep insertion order.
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
	public void choosesCityOrSchoolAndClosesOnResult() throws Exception {
		TestServer.useReplacement();
		SchoolDistrictActivity a = open();
		// Position 2 is 北京, after the pull header and the section title.
		click(list(a), 2);
		var city = shadowOf(a).getNextStartedActivityForResult();
		// The city id is the hash of the city name.
		assertEquals("北京".hashCode(), city.intent.getIntExtra("cityId", 0));
		assertEquals(11, city.intent.getIntExtra("provinceId", 0));
		assertEquals("北京", city.intent.getStringExtra("cityName"));
		// The search icon opens the school picker in search mode.
		a.findViewById(R.id.ivSearch).performClick();
		assertTrue(shadowOf(a).getNextStartedActivityForResult().intent.getBooleanExtra("forSearch", false));

		// The keyword "wuhan" matches by pinyin; two schools are found.
		a.<EditText>findViewById(R.id.etKeyword).setText("wuhan");
		TestServer.await(() -> a.searchCityResults.size() == 2);
		click(a.searchList, 0); // 武汉东湖学院 (wuhandonghu…), in area 3
		var login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(4202, ((SchoolInfo) login.intent.getParcelableExtra("schoolInfo")).getId());
		assertEquals("hb.m.reader.example", ((AreaInfo) login.intent.getParcelableExtra("areaInfo")).getDomain());
		// Choosing a school stores its id before the login screen returns.
		assertEquals(4202, SchoolPreferences.getSchoolId(a));
		assertEquals("湖北".hashCode(), SchoolDao.getInstance(a).getSchool(4202).getCityId()); // kept by the save
		// A RESULT_OK from login finishes the district screen.
		shadowOf(a).receiveResult(login.intent, RESULT_OK, null);
		assertTrue(a.isFinishing());
		// The done button sets RESULT_CANCELED.
		a.findViewById(R.id.btnDone).performClick();
		assertEquals(RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
