package com.gartetor.school;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.gartetor.R;
import com.gartetor.ServerConfig;
import com.gartetor.TestServer;
import com.gartetor.dao.RssCollectionsDao;
import com.gartetor.document.LoginResultInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.school.dao.SchoolDbHelper;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest implements LoginListener {
	private static final String OK = "{'result':1}";
	private static final String NO_APPS = "{'result':1,'msg':[]}";
	private TestServer server;
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final AreaInfo area = new AreaInfo(1, null, "上海", "m.reader.example", null, null, null, null, null, null);
	private final SchoolInfo school = new SchoolInfo();
	private final List<Integer> results = new ArrayList<>();
	private SchoolLoginManager manager;

	@Before
	public void fresh() throws Exception {
		for (Class<?> c : new Class<?>[] { SchoolLoginManager.class, AreaSyncManager.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		server = new TestServer();
		manager = SchoolLoginManager.getInstance();
		manager.addListener(this);
		school.setId(1880);
	}

	@After
	public void stop() {
		server.stop();
	}

	public void onLoginFinished(int result) {
		results.add(result);
	}

	private long count(String part) {
		return server.requests.stream().filter(r -> r.contains(part)).count();
	}

	private String body(String part) {
		return server.requests.stream().filter(r -> r.contains(part)).findFirst().get();
	}

	@Test
	public void successStoresLoginAndStartsSync() {
		server.answer("login.jspx", OK).answer("webApps.jspx", NO_APPS);
		manager.login("u1", "pw", school, area, activity);
		manager.login("u1", "pw", school, area, activity); // still running: no thread
		TestServer.await(() -> count("webApps.jspx?schoolId=1880&account=u1") == 1);
		assertEquals(1L, count("login.jspx"));
		assertTrue(body("login.jspx").endsWith("account=u1&password=pw&schoolId=1880&provinceId=1"));
		assertEquals("[1]", results.toString());
		assertEquals(LoginState.LOGGED_IN, LoginState.getLoginState(activity));
	}

	@Test
	public void failures() {
		manager.login("u1", "pw", null, area, activity);
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.requests.size());

		server.answer("login.jspx", "{'result':0,'msg':'密码错误'}");
		manager.login("u1", "bad", school, area, activity);
		TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码错误", shadowOf(retry).getMessage().toString());
		retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestServer.await(() -> count("login.jspx") == 2);
		assertEquals(Integer.valueOf(0), results.get(0));
	}

	private static void type(AlertDialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	@Test
	public void infoCompletion() {
		server.answer("login.jspx", "{'result':2}")
				.answer("sendCode.jspx", "{'result':1}").answer("completeInfo.jspx", OK)
				.answer("webApps.jspx", NO_APPS);
		manager.login("u1", "pw", school, area, activity);
		TestServer.await(() -> manager.dialog != null);
		AlertDialog dialog = (AlertDialog) manager.dialog;
		manager.sendCodeButton.performClick();
		assertEquals(activity.getString(R.string.phone_cannot_empty), ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.info_phone, "13800000000");
		manager.sendCodeButton.performClick();
		TestServer.await(() -> manager.sendedText.length() > 0);
		assertEquals(1L, count("sendCode.jspx?phone=13800000000"));

		type(dialog, R.id.info_mail, "a@b.c");
		type(dialog, R.id.info_checkcode, "1234");
		server.answer("login.jspx", OK);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.await(() -> results.contains(1));
		assertEquals("[0, 1]", results.toString()); // dismissed, then logged in again
		assertTrue(body("completeInfo.jspx").endsWith("phone=13800000000&email=a%40b.c&code=1234"));

		manager.handleLoginResult(1880, new LoginResultInfo("{'result':0,'msg':'error'}", null), activity);
		ShadowLooper.idleMainLooper();
		assertEquals("完善信息出错了，请您重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void autoLogin() {
		LoginServiceBinder binder = (LoginServiceBinder) Robolectric.setupService(LoginService.class).onBind(null);
		SchoolPreferences.saveLoginInfo(activity, "u1", "pw", 1, 1880, 0, "");
		SchoolPreferences.setLoggedIn(activity, true);
		server.answer("login.jspx", OK).answer("webApps.jspx", NO_APPS)
				.answer("provinceSchools.jspx", "{'result':1,'msg':{'areaList':[{'areaId':1,'areaname':'上海','domain':'m.reader.example','type':'add'}],"
						+ "'showList':[{'dataType':'list','showName':'上海','type':'add','list':[{'dataType':'school',"
						+ "'showName':'某大学','type':'add','school':{'schoolId':1880,'areaId':1}}]}]}}");
		AreaSyncManager.getInstance(activity).sync("provinces", "Y");
		binder.checkLogin(activity); // no school yet: retried after the sync
		assertEquals(0L, count("login.jspx"));
		TestServer.await(() -> results.contains(1));
		assertTrue(body("login.jspx").contains("account=u1&password=pw"));

		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		binder.checkLogin(activity);
		assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}

	private void row(String appId, int weight, String account, int ownerFlag) {
		SchoolDbHelper.getDatabase(activity).execSQL("INSERT INTO rss_collections (app_id, name, weight, account, owner_flag, school_id, type)"
				+ " VALUES (?, ?, ?, ?, ?, 1880, 1)", new Object[] { appId, appId, weight, account, ownerFlag });
	}

	private String rows(String account) {
		String s = "";
		for (RssCollectionsInfo info : RssCollectionsDao.getInstance(activity).getUserCollections(new int[] { 0, 10 }, 1880, account)) {
			s += info.getAppId() + ":" + info.getValues().get("name") + ":" + info.getWeight() + " ";
		}
		return s;
	}

	@Test
	public void webAppSync() {
		row("a", 5, "u1", 0); // changed on the server
		row("b", 6, "u1", 0); // local only, nothing to copy: deleted
		row("c", 7, "u1", 0); // local only, u2 has it: copied, kept
		row("g0", 1, "guest", 0);
		row("g1", 2, "guest", 1);
		SchoolDbHelper.getDatabase(activity).execSQL("INSERT INTO subscription (app_id, extra, account) VALUES (?, ?, ?)", new Object[] { "c", "x", "u2" });
		server.answer("account=u1", "{'result':1,'msg':[{'appid':'a','name':'new','type':1},{'appid':'d','name':'d','type':1}]}").answer("account=guest", NO_APPS);
		ServerConfig.setArea(area);
		manager.loginAsync(1, 1880, "u1", activity);
		manager.loginAsync(1, 1880, "u1", activity); // same sync running: not restarted
		TestServer.await(() -> rows("u1").contains("d:"));
		assertEquals("d:d:-1 a:new:5 c:c:7 ", rows("u1"));
		assertEquals(1L, count("account=u1"));

		manager.loginAsync(1, 1880, "guest", activity); // guests: owner flag 1 only
		TestServer.await(() -> !rows("guest").contains("g1"));
		assertEquals("g0:g0:1 ", rows("guest"));
	}
}
