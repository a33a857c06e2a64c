package com.gartetor.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chaoxing.document.Book;
import com.chaoxing.pathserver.PathRequestActivity;
import com.gartetor.TestServer;
import com.gartetor.school.SchoolPreferences;
import com.gartetor.shanghaisecondpolytechnic.WebAppViewer;
import com.gartetor.upload.service.UploadService;
import com.gartetor.util.JsonUtil;

import java.io.File;
import java.io.FileWriter;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebAppViewerFragmentTest {
	final Application app = RuntimeEnvironment.getApplication();
	WebAppViewer a;
	WebAppViewerFragment f;
	ShadowWebView w;

	void open(String params) {
		a = Robolectric.buildActivity(WebAppViewer.class, new Intent(app, WebAppViewer.class)
				.putExtra("webViewerParams", JsonUtil.parseWebViewerParams(params))).setup().get();
		f = (WebAppViewerFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
		w = shadowOf(f.webClient.getWebView());
	}

	/** 页面经androidjsbridge发来的事件 */
	void post(String event, String data) {
		((WebAppViewerFragment.JsInterfaceBridge) w.getJavascriptInterface("androidjsbridge")).postNotification(event, data);
	}

	String page() {
		return w.getLastEvaluatedJavascript();
	}

	Intent next() {
		return shadowOf(a).getNextStartedActivity();
	}

	void clickDialog(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsAppOpensUrlsByTypeGoesBackAndHome() {
		open("{'htmlData':'<p>x</p>','showTitleBar':0}");
		assertEquals("<p>x</p>", w.getLastLoadDataWithBaseURL().data);
		assertEquals(View.GONE, f.titleBar.getVisibility());
		open("{'url':'http://a.ex/1','title':'T','showHomeButton':1,'homeBroadcast':'HOME'}");
		assertEquals("T", f.titleText.getText().toString());
		assertEquals(View.VISIBLE, f.homeButton.getVisibility());
		assertEquals("http://a.ex/1", w.getLastLoadedUrl());
		f.homeButton.performClick();
		assertEquals("HOME", shadowOf(app).getBroadcastIntents().get(0).getAction());
		post("CLIENT_OPEN_URL", "{'url':'http://a.ex/2'}");
		assertEquals("http://a.ex/2", w.getLastLoadedUrl());
		post("CLIENT_OPEN_URL", "{'url':'http://b.example','openType':1,'title':'B'}");
		Intent viewer = next();
		assertEquals(WebAppViewer.class.getName(), viewer.getComponent().getClassName());
		assertEquals("http://b.example", viewer.getStringExtra("url"));
		post("CLIENT_OPEN_URL", "{'url':'http://c.example','openType':2}");
		assertEquals(Uri.parse("http://c.example"), next().getData());
		w.pushEntryToHistory("1");
		w.pushEntryToHistory("2");
		f.backButton.performClick();
		assertEquals(1, w.getGoBackInvocations());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void bridgeEventsOpenTheirScreensAndAnswerThePage() {
		open("{'url':'http://a.ex/1'}");
		post("CLIENT_BARCODE_SCANNER", "{'manualInputTitle':'ISBN'}");
		Intent scan = next();
		assertEquals("ISBN", scan.getStringExtra("manual_input_title"));
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", "978"));
		assertEquals("jsBridge.trigger('CLIENT_BARCODE_SCANNER', {'message':'978'})", page());
		post("CLIENT_SPEECH_RECOGNIZER", null);
		shadowOf(a).receiveResult(next(), Activity.RESULT_OK, new Intent().putExtra("result", "书"));
		assertEquals("jsBridge.trigger('CLIENT_SPEECH_RECOGNIZER', {'message':'书'})", page());
		Book book = new Book();
		book.ssid = "7";
		f.shelfDao.insert(book);
		post("CLIENT_BOOKS_ON_SHELF", null);
		assertEquals("jsBridge.trigger('CLIENT_BOOKS_ON_SHELF', {\"ids\":[\"7\"]})", page());
		post("CLIENT_VIDEO_PLAYER", "[{'url':'v.mp4'}]");
		assertEquals("[{'url':'v.mp4'}]", next().getStringExtra("videoListString"));
		post("CLIENT_SHARE_ITEM", "{'url':'http://s.example','title':'S'}");
		assertEquals(Intent.ACTION_CHOOSER, next().getAction());
		post("CLIENT_OPEN_BOOK_DETAIL", "{'d':'q','dxNumber':'9','languageType':'0'}");
		Activity loading = Robolectric.buildActivity(WeiXinLoadingActivity.class, next()).create().get();
		assertEquals("q", shadowOf(loading).getNextStartedActivity().getStringExtra("d"));
		post("CLIENT_READ_BOOK", "{'bookProtocol':'http://x.ex/b.pdf','bookType':2}");
		assertEquals("http://x.ex/b.pdf", next().getStringExtra("url"));
		post("CLIENT_EXIT_WEBAPP", null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void booksGoOnTheShelfOnce() throws Exception {
		open("{'url':'http://a.ex/1'}");
		post("CLIENT_DOWNLOAD_BOOK", "{'ssid':'5','bookProtocol':'http://x.ex/b.pdz'}");
		assertTrue(f.shelfDao.isExist("5"));
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(com.chaoxing.bookshelf.BookShelf.class.getName(), next().getComponent().getClassName());
		String book = "book://read?ssid=6&usestyle=2&pdzurl=http://x.ex/6.pdz&coverurl=";
		post("CLIENT_READ_BOOK", "{'bookProtocol':'" + book + "http://x.ex/c.jpg?a=1&b=2'}");
		Intent request = next();
		assertEquals(book + URLEncoder.encode("http://x.ex/c.jpg?a=1&b=2", "gb2312"), request.getStringExtra("bookProtocal"));
		Activity server = Robolectric.buildActivity(PathRequestActivity.class, request).create().get();
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(server).getResultIntent());
		assertTrue(f.shelfDao.isExist("6"));
		post("CLIENT_READ_BOOK", "{'bookProtocol':'" + book + "'}");
		assertNull(next());
		assertEquals("这本书已经存在!", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, f.openPathRequest("book://read?usestyle=2", 0, 0));
	}

	@Test
	public void loginGate() {
		open("{'url':'http://a.ex/1'}");
		post("CLIENT_OPEN_URL", "{'url':'http://a.ex/me','needLogin':1}");
		assertEquals("http://a.ex/1", w.getLastLoadedUrl());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("com.gartetor.shanghaisecondpolytechnic.SecondPolytechnicLoginActivity", next().getComponent().getClassName());
		post("CLIENT_LOGIN_STATUS", null);
		assertEquals("jsBridge.trigger('CLIENT_LOGIN_STATUS', {'status':'0'})", page());
		SchoolPreferences.setLoggedIn(app, true);
		post("CLIENT_OPEN_URL", "{'url':'http://a.ex/me','needLogin':1}");
		assertEquals("http://a.ex/me", w.getLastLoadedUrl());
		post("CLIENT_LOGIN_STATUS", null);
		assertEquals("jsBridge.trigger('CLIENT_LOGIN_STATUS', {'status':'1'})", page());
	}

	@Test
	public void uploadsThePickedFileAndReportsToThePage() throws Exception {
		TestServer server = new TestServer().answer("/upload", "{\"result\":1}");
		try {
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class), new UploadService().onBind(null));
			open("{'url':'http://a.ex/1'}");
			shadowOf(Looper.getMainLooper()).idle();
			post("CLIENT_PROXY_UPLOADFILE", "{'type':'file','name':'doc','url':'http://mc.m.reader.example/upload'}");
			assertTrue(page().startsWith("jsBridge.trigger('CLIENT_PROXY_UPLOADFILE_UUID'"));
			File file = File.createTempFile("upf", ".txt");
			FileWriter out = new FileWriter(file);
			out.write("hello");
			out.close();
			shadowOf(a).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			TestServer.await(() -> page().contains("_RESULT"));
			assertTrue(page().contains(URLEncoder.encode("{\"result\":1}", "utf-8")));
			String sent = server.requests.get(0);
			assertTrue(sent.contains("name=\"doc\"; filename=\"" + file.getName()) && sent.contains("hello"));
			f.new UploadDownLsitener().onProgress("u", 1, 3);
			assertEquals("jsBridge.trigger('CLIENT_PROXY_UPLOADFILE_PROGRESS', {'uuid':'u','percent':'33'})", page());
		} finally {
			server.stop();
		}
	}

	@Test
	public void pageLinks() {
		open("{'url':'http://a.ex/1'}");
		WebViewClient client = w.getWebViewClient();
		WebView view = f.webClient.getWebView();
		client.shouldOverrideUrlLoading(view, "tel:10086");
		assertEquals(Intent.ACTION_CALL, next().getAction());
		client.shouldOverrideUrlLoading(view, "imgclick:http://x.ex/p.png");
		assertEquals("http://x.ex/p.png", next().getStringExtra("imgUrl"));
		client.shouldOverrideUrlLoading(view, "jsbridge://NotificationReady");
		assertEquals("javascript:jsBridge.setDevice('android')", w.getLastLoadedUrl());
	}
}
