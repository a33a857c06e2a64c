/*
 * Robolectric tests of SchoolLoginManager covering a successful login that stores the account and
 * then the school's web apps, failure and retry, completion of missing user info, automatic login
 * when BookShelf opens, and syncing of web app rows. Tests that call useReplacement run against
 * the server replacement and its own data; the rest record requests on a TestServer with canned
 * answers. results collects every onLoginFinished value through this class's listener
 * registration.
 */
package com.gartetor.school;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.gartetor.R;
import com.gartetor.ServerConfig;
import com.gartetor.TestServer;
import com.gartetor.dao.RssCollectionsDao;
import com.gartetor.document.LoginResultInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.dao.SchoolDbHelper;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.shanghaisecondpolytechnic.BookShelf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import server.ReaderServer;

/** Jobs run against the server replacement; rules needing special answers against canned ones. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest implements LoginListener {
	/**
	 * U is an account the replacement knows as complete; U_DATA is what saved() should read after
	 * U logs in.
	 */
	private static final String U = "20150001", U_DATA = U + " 13800000000 stu1@school.example";
	/**
	 * Null in tests that use the replacement, so stop() skips it.
	 */
	private TestServer server; // canned answers
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final AreaInfo area = new AreaInfo(1, null, "上海", "m.reader.example", null, null, null, null, null, null);
	private final SchoolInfo school = new SchoolInfo();
	private final List<Integer> results = new ArrayList<>();
	private SchoolLoginManager manager;

	@Before
	public void fresh() throws Exception {
		// Clears both singletons so each test gets new managers; otherwise listeners and running
		// state from an earlier test would carry over.
		for (Class<?> c : new Class<?>[] { SchoolLoginManager.class, AreaSyncManager.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		manager = SchoolLoginManager.getInstance();
		manager.addListener(this);
		// 1880 is the school id shared with the rows that row() inserts and rows() reads.
		school.setId(1880);
	}

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	public void onLoginFinished(int result) {
		results.add(result);
	}

	private long count(String part) {
		// Counts recorded requests whose method, URL or body contains part.
		return server.requests.stream().filter(r -> r.contains(part)).count();
	}

	/** The stored login: account, phone, e-mail. */
	private String saved() {
		SharedPreferences p = activity.getSharedPreferences("school", 0);
		// Missing values read as null and 0, so an empty store gives "null 0 null".
		return p.getString("account", null) + " " + p.getLong("phone", 0) + " " + p.getString("email", null);
	}

	@Test
	public void successStoresLoginThenWebApps() throws Exception {
		TestServer.useReplacement();
		manager.login(U, "123456", school, area, activity);
		// Waits until the ebook row appears; the expected strings here and below list rows in
		// ascending weight.
		TestServer.await(() -> rows(U).contains("ebook"));
		assertEquals("[1]", results.toString());
		assertEquals(LoginState.LOGGED_IN, LoginState.getLoginState(activity));
		assertEquals(U_DATA, saved());
		assertEquals("news:新闻:-3 lecture:讲义:-2 ebook:电子书:0 ", rows(U));
	}

	@Test
	public void failures() throws Exception {
		server = new TestServer();
		// A null school fails at once, with a toast and no request.
		manager.login("u1", "pw", null, area, activity);
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.requests.size());

		// org.json accepts the single quotes in these canned bodies.
		server.answer("login.jspx", "{'result':0,'msg':'密码错误'}");
		manager.login("u1", "bad", school, area, activity);
		// Issued while the first login is still running; the count of 1 below shows that it sent
		// nothing.
		manager.login("u1", "bad", school, area, activity); // still running: no thread
		TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(1L, count("login.jspx"));
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码错误", shadowOf(retry).getMessage().toString());
		// The negative button retries the login, which sends a second request.
		retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestServer.await(() -> count("login.jspx") == 2);
		// The first failure is reported as 0.
		assertEquals(Integer.valueOf(0), results.get(0));
	}

	private static void type(AlertDialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/** 20150002 is incomplete in the data; the only test that completes it. */
	@Test
	public void infoCompletion() throws Exception {
		TestServer.useReplacement();
		manager.login("20150002", "123456", school, area, activity);
		TestServer.await(() -> manager.dialog != null);
		AlertDialog dialog = (AlertDialog) manager.dialog;
		// With the phone field empty, sending a code only shows a toast.
		manager.sendCodeButton.performClick();
		assertEquals(activity.getString(R.string.phone_cannot_empty), ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.info_phone, "13800000002");
		manager.sendCodeButton.performClick();
		TestServer.await(() -> manager.sendedText.length() > 0);

		// The replacement keeps the codes it sent in a static map keyed by phone number, read here
		// to fill the code field.
		Field codes = ReaderServer.class.getDeclaredField("codes");
		codes.setAccessible(true);
		type(dialog, R.id.info_mail, "a@b.c");
		type(dialog, R.id.info_checkcode, ((Map<?, ?>) codes.get(null)).get("13800000002").toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.await(() -> results.contains(1) && rows("20150002").contains("ebook"));
		assertEquals("[0, 1]", results.toString()); // dismissed, then logged in again
		assertEquals("20150002 13800000002 a@b.c", saved());

		// A result of 0 handed straight to handleLoginResult shows the info-completion error
		// dialog.
		manager.handleLoginResult(1880, new LoginResultInfo("{'result':0,'msg':'error'}", null), activity);
		ShadowLooper.idleMainLooper();
		assertEquals("完善信息出错了，请您重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void autoLoginWhenTheBookshelfOpens() throws Exception {
		TestServer.useReplacement();
		// Lets bindService reach a LoginService instance and call onServiceConnected directly.
		ShadowApplication host = shadowOf(activity.getApplication()); // binding is the host's part
		host.setComponentNameAndServiceForBindService(new ComponentName(activity, LoginService.class),
				Robolectric.setupService(LoginService.class).onBind(null));
		host.setBindServiceCallsOnServiceConnectedDirectly(true);
		// Saves U's credentials; the shelf still sees a logged-out user until setLoggedIn below.
		SchoolPreferences.saveLoginInfo(activity, U, "123456", 1, 1880, 0, "");
		AreaSyncManager.getInstance(activity).sync("provinces", "Y");
		TestServer.await(() -> !AreaSyncManager.getInstance(activity).isSyncing());
		Robolectric.buildActivity(BookShelf.class).setup().destroy(); // logged out: no login
		assertNull(manager.account);

		SchoolPreferences.setLoggedIn(activity, true);
		SQLiteDatabase db = SchoolDbHelper.getDatabase(activity);
		db.beginTransaction(); // holds the sync's writes until the shelf has checked
		// Empties the school table so the shelf finds no school until the sync refills it.
		SchoolDao.getInstance(activity).clear();
		AreaSyncManager.getInstance(activity).syncWithDefault("provinces", "Y");
		Robolectric.buildActivity(BookShelf.class).setup(); // no school yet: retried after the sync
		db.setTransactionSuccessful();
		db.endTransaction();
		TestServer.await(() -> results.contains(1) && rows(U).contains("ebook"));
		assertEquals(U_DATA, saved());

		// With no active network, the shelf shows the no-network toast.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(BookShelf.class).setup();
		assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}

	private void row(String appId, int weight, String account, int ownerFlag) {
		// Every inserted row belongs to school 1880 with type 1, and its name equals its app id.
		SchoolDbHelper.getDatabase(activity).execSQL("INSERT INTO rss_collections (app_id, name, weight, account, owner_flag, school_id, type)"
				+ " VALUES (?, ?, ?, ?, ?, 1880, 1)", new Object[] { appId, appId, weight, account, ownerFlag });
	}

	private String rows(String account) {
		String s = "";
		// Formats each row as id:name:weight followed by a space.
		for (RssCollectionsInfo info : RssCollectionsDao.getInstance(activity).getUserCollections(new int[] { 0, 10 }, 1880, account)) {
			s += info.getAppId() + ":" + info.getValues().get("name") + ":" + info.getWeight() + " ";
		}
		return s;
	}

	@Test
	public void webAppSync() throws Exception {
		TestServer.useReplacement();
		row("news", 5, U, 0); // changed on the server: updated, weight kept
		row("b", 6, U, 0); // local only, nothing to copy: deleted
		row("c", 7, U, 0); // local only, u2 has it: copied, kept
		// This subscription row for u2 is what lets c be copied instead of deleted.
		SchoolDbHelper.getDatabase(activity).execSQL("INSERT INTO subscription (app_id, extra, account) VALUES (?, ?, ?)", new Object[] { "c", "x", "u2" });
		// loginAsync gets no area, so the area is set on ServerConfig first.
		ServerConfig.setArea(area);
		manager.loginAsync(1, 1880, U, activity);
		TestServer.await(() -> rows(U).contains("ebook"));
		// b is gone, news took the server's name but kept weight 5, and c stays with weight 7.
		assertEquals("lecture:讲义:-2 ebook:电子书:0 news:新闻:5 c:c:7 ", rows(U));
	}

	@Test
	public void guestSyncRunsOnceAndKeepsOwnerRows() throws Exception {
		// The empty list means the server has no web apps for the guest.
		server = new TestServer().answer("webApps.jspx", "{'result':1,'msg':[]}");
		row("g0", 1, "guest", 0);
		row("g1", 2, "guest", 1);
		ServerConfig.setArea(area);
		manager.loginAsync(1, 1880, "guest", activity);
		manager.loginAsync(1, 1880, "guest", activity); // same sync running: not restarted
		// The owner-flag 1 row is removed while the flag 0 row stays, and only one webApps request
		// is sent.
		TestServer.await(() -> !rows("guest").contains("g1")); // guests: owner flag 1 only
		assertEquals("g0:g0:1 ", rows("guest"));
		assertEquals(1L, count("webApps.jspx"));
	}
}
