/*
 * Drives the WebAppViewer screen and its WebAppViewerFragment under Robolectric, playing the
 * page's side through the "androidjsbridge" JavaScript interface and reading the app's side from
 * the shadow web view, started activities, dialogs, toasts and the shelf store. open builds a
 * fresh activity from a params string and sets a, f and w, which every other helper reads, so it
 * must run first. A second call moves them to the new screen. Tests whose work reaches the network
 * call TestServer.useReplacement first, and served checks downloaded files against the bytes
 * ReaderServer keeps by name.
 */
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
import android.widget.TextView;

import com.chaoxing.document.Book;
import com.chaoxing.pathserver.PathRequestActivity;
import com.chaoxing.util.AppConfig;
import com.chaoxing.util.Constants;
import com.gartetor.TestServer;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.ReadOnlinePdf;
import com.gartetor.school.SchoolPreferences;
import com.gartetor.shanghaisecondpolytechnic.WebAppViewer;
import com.gartetor.shanghaisecondpolytechnic.reader.ReaderEx;
import com.gartetor.upload.service.UploadService;
import com.gartetor.util.JsonUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.ReaderServer;

@RunWith(RobolectricTestRunner.class)
public class WebAppViewerFragmentTest {
	/** Jobs reaching the server run against the replacement (stubs/server). */
	static final String FILES = "http://mc.m.reader.example/files/";
	/**
	 * Context for intents, source of the broadcasts checked after the home button, and where
	 * SchoolPreferences keeps the login flag.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	WebAppViewer a;
	WebAppViewerFragment f;
	ShadowWebView w;

	void open(String params) {
		// setup takes the activity through create, start and resume, so the fragment is attached
		// and has loaded its page before open returns.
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
		// Only the latest script is kept, so each check must come before the next event is posted.
		return w.getLastEvaluatedJavascript();
	}

	Intent next() {
		// Each call takes the next started activity off the shadow's queue, so two calls never
		// return the same intent, and null means nothing new was started.
		return shadowOf(a).getNextStartedActivity();
	}

	void clickDialog(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idling the main looper runs whatever the button's listener posted, such as starting the
		// next screen, before the test checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until file holds what the replacement serves as /files/name. */
	static void served(File file, String name) throws Exception {
		Field files = ReaderServer.class.getDeclaredField("files");
		files.setAccessible(true);
		// The map is a private static field, hence reflection and get(null).
		byte[] bytes = (byte[]) ((Map<?, ?>) files.get(null)).get(name);
		// Downloads finish on another thread, so the length is awaited first and the content
		// compared once it matches.
		TestServer.await(() -> file.length() == bytes.length);
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void showsAppOpensUrlsByTypeGoesBackAndHome() {
		// htmlData is loaded as data rather than a URL, and showTitleBar 0 hides the title bar.
		open("{'htmlData':'<p>x</p>','showTitleBar':0}");
		assertEquals("<p>x</p>", w.getLastLoadDataWithBaseURL().data);
		assertEquals(View.GONE, f.titleBar.getVisibility());
		open("{'url':'http://a.ex/1','title':'T','showHomeButton':1,'homeBroadcast':'HOME'}");
		assertEquals("T", f.titleText.getText().toString());
		assertEquals(View.VISIBLE, f.homeButton.getVisibility());
		assertEquals("http://a.ex/1", w.getLastLoadedUrl());
		f.homeButton.performClick();
		// Index 0 holds because the first screen sent no broadcast; the home button sends one
		// whose action is the homeBroadcast value.
		assertEquals("HOME", shadowOf(app).getBroadcastIntents().get(0).getAction());
		// Without openType the link loads in the same web view; openType 1 starts a new
		// WebAppViewer with a url extra, and 2 starts an intent carrying the address as its data.
		post("CLIENT_OPEN_URL", "{'url':'http://a.ex/2'}");
		assertEquals("http://a.ex/2", w.getLastLoadedUrl());
		post("CLIENT_OPEN_URL", "{'url':'http://b.example','openType':1,'title':'B'}");
		Intent viewer = next();
		assertEquals(WebAppViewer.class.getName(), viewer.getComponent().getClassName());
		assertEquals("http://b.example", viewer.getStringExtra("url"));
		post("CLIENT_OPEN_URL", "{'url':'http://c.example','openType':2}");
		assertEquals(Uri.parse("http://c.example"), next().getData());
		// With two history entries the back button goes back once instead of closing; the system
		// back is then expected to finish the activity.
		w.pushEntryToHistory("1");
		w.pushEntryToHistory("2");
		f.backButton.performClick();
		assertEquals(1, w.getGoBackInvocations());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void bridgeEventsOpenTheirScreensAndAnswerThePage() throws Exception {
		TestServer.useReplacement();
		open("{'url':'http://a.ex/1'}");
		post("CLIENT_BARCODE_SCANNER", "{'manualInputTitle':'ISBN'}");
		Intent scan = next();
		assertEquals("ISBN", scan.getStringExtra("manual_input_title"));
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", "978"));
		assertEquals("jsBridge.trigger('CLIENT_BARCODE_SCANNER', {'message':\"978\"})", page());
		post("CLIENT_SPEECH_RECOGNIZER", null);
		shadowOf(a).receiveResult(next(), Activity.RESULT_OK, new Intent().putExtra("result", "Tom's 书"));
		// The message is wrapped in double quotes, so the apostrophe in "Tom's" does not end the
		// single-quoted script text.
		assertEquals("jsBridge.trigger('CLIENT_SPEECH_RECOGNIZER', {'message':\"Tom's 书\"})", page());
		Book book = new Book();
		book.ssid = "7";
		f.shelfDao.insert(book);
		post("CLIENT_BOOKS_ON_SHELF", null);
		assertEquals("jsBridge.trigger('CLIENT_BOOKS_ON_SHELF', {\"ids\":[\"7\"]})", page());
		post("CLIENT_VIDEO_PLAYER", "[{'url':'v.mp4'}]");
		assertEquals("[{'url':'v.mp4'}]", next().getStringExtra("videoListString"));
		post("CLIENT_SHARE_ITEM", "{'url':'http://s.example','title':'S'}");
		assertEquals(Intent.ACTION_CHOOSER, next().getAction());
		new ShareImageTask(f, true, false).run(); // no image to fetch: shared without one
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_CHOOSER, next().getAction());
		post("CLIENT_OPEN_BOOK_DETAIL", "{'d':'11223344','dxNumber':'13579','languageType':'0'}");
		// The book detail event first opens WeiXinLoadingActivity, which starts
		// BookDetailActivity; its text fills in only after the server answers, hence the wait.
		Activity loading = Robolectric.buildActivity(WeiXinLoadingActivity.class, next()).create().get();
		Activity detail = Robolectric.buildActivity(BookDetailActivity.class, shadowOf(loading).getNextStartedActivity()).create().get();
		TextView text = (TextView) shadowOf(detail).getContentView();
		TestServer.await(() -> text.length() > 0);
		assertEquals("示例图书\n张三\n示例出版社 2012-05\n\n一本用于演示的图书。", text.getText().toString());
		// bookType 2 with a PDF address goes to ReadOnlinePdf, which fetches the file and then
		// starts a viewer whose data path is the local copy.
		post("CLIENT_READ_BOOK", "{'bookProtocol':'" + FILES + "sample.pdf','bookType':2}");
		Activity reader = Robolectric.buildActivity(ReadOnlinePdf.class, next()).create().get();
		TestServer.await(() -> shadowOf(reader).peekNextStartedActivity() != null);
		served(new File(shadowOf(reader).getNextStartedActivity().getData().getPath()), "sample.pdf");
		post("CLIENT_EXIT_WEBAPP", null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void booksGoOnTheShelfOnceOrOpenInTheReader() throws Exception {
		TestServer.useReplacement();
		open("{'url':'http://a.ex/1'}");
		// The book is shelved at once, while its file arrives later under books/5 in
		// AppConfig.appDir.
		post("CLIENT_DOWNLOAD_BOOK", "{'ssid':'5','bookProtocol':'" + FILES + "book.pdz'}");
		assertTrue(f.shelfDao.isExist("5"));
		served(new File(AppConfig.appDir, "books/5"), "book.pdz");
		// The negative button of the dialog shown after the download opens the bookshelf screen.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(com.chaoxing.bookshelf.BookShelf.class.getName(), next().getComponent().getClassName());
		String book = "book://read?ssid=6&usestyle=2&pdzurl=" + FILES + "book.pdz&coverurl=";
		post("CLIENT_READ_BOOK", "{'bookProtocol':'" + book + "http://x.ex/c.jpg?a=1&b=2'}");
		Intent request = next();
		assertEquals(book + URLEncoder.encode("http://x.ex/c.jpg?a=1&b=2", "gb2312"), request.getStringExtra("bookProtocal"));
		// The path server screen is built from the request by hand and its result handed back to
		// the viewer as if it had returned; usestyle 2 shelves and downloads the book instead of
		// reading it.
		Activity server = Robolectric.buildActivity(PathRequestActivity.class, request).create().get();
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(server).getResultIntent());
		assertTrue(f.shelfDao.isExist("6"));
		served(new File(AppConfig.appDir, "books/6"), "book.pdz");
		// Book 6 is already on the shelf, so asking again starts nothing and only shows a toast.
		post("CLIENT_READ_BOOK", "{'bookProtocol':'" + book + "'}");
		assertNull(next());
		assertEquals("这本书已经存在!", ShadowToast.getTextOfLatestToast());
		// A protocol without an ssid is refused with -1.
		assertEquals(-1, f.openPathRequest("book://read?usestyle=2", 0, 0));
		// usestyle 1 makes the path server start ReaderEx with READER_ACTION, and the reader shows
		// title, author and file address.
		post("CLIENT_READ_BOOK", "{'bookProtocol':'book://read?ssid=8&usestyle=1&title=Sample&author=Zhang&pdzurl=" + FILES + "book.pdz'}");
		Intent read = shadowOf(Robolectric.buildActivity(PathRequestActivity.class, next()).create().get()).getNextStartedActivity();
		assertEquals(Constants.READER_ACTION, read.getAction());
		assertEquals(ReaderEx.class.getName(), read.getComponent().getClassName());
		Activity reader = Robolectric.buildActivity(ReaderEx.class, read).create().get();
		assertEquals("Sample\nZhang\n" + FILES + "book.pdz", ((TextView) shadowOf(reader).getContentView()).getText().toString());
	}

	@Test
	public void loginGate() {
		open("{'url':'http://a.ex/1'}");
		// needLogin 1 while logged out keeps the current page and asks whether to log in; the
		// positive button opens the login screen.
		post("CLIENT_OPEN_URL", "{'url':'http://a.ex/me','needLogin':1}");
		assertEquals("http://a.ex/1", w.getLastLoadedUrl());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("com.gartetor.shanghaisecondpolytechnic.SecondPolytechnicLoginActivity", next().getComponent().getClassName());
		post("CLIENT_LOGIN_STATUS", null);
		// Status "0" means logged out; after setLoggedIn(app, true) the same link loads and the
		// status is "1".
		assertEquals("jsBridge.trigger('CLIENT_LOGIN_STATUS', {'status':\"0\"})", page());
		SchoolPreferences.setLoggedIn(app, true);
		post("CLIENT_OPEN_URL", "{'url':'http://a.ex/me','needLogin':1}");
		assertEquals("http://a.ex/me", w.getLastLoadedUrl());
		post("CLIENT_LOGIN_STATUS", null);
		assertEquals("jsBridge.trigger('CLIENT_LOGIN_STATUS', {'status':\"1\"})", page());
	}

	@Test
	public void uploadsThePickedFileAndReportsToThePage() throws Exception {
		TestServer.useReplacement();
		// Binding to UploadService is answered with the binder of a new service instance, and the
		// idle below delivers that connection before the page asks for an upload.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class), new UploadService().onBind(null));
		open("{'url':'http://a.ex/1'}");
		shadowOf(Looper.getMainLooper()).idle();
		post("CLIENT_PROXY_UPLOADFILE", "{'type':'file','name':'doc','url':'http://mc.m.reader.example/upload'}");
		// The page gets an id for the upload before any file is picked.
		assertTrue(page().startsWith("jsBridge.trigger('CLIENT_PROXY_UPLOADFILE_UUID'"));
		File file = File.createTempFile("upf", ".txt");
		Files.write(file.toPath(), "hello".getBytes());
		shadowOf(a).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		TestServer.await(() -> page().contains("_RESULT"));
		String got = "{'result':1,'files':[{'field':'doc','name':'" + file.getName() + "','size':5}],'params':{}}"; // what it received
		// The server's reply, with double quotes, comes back URL-encoded as UTF-8 in the result
		// string.
		assertTrue(page().endsWith("'result':'" + URLEncoder.encode(got.replace('\'', '"'), "utf-8") + "'})"));
		f.new UploadDownLsitener().onProgress("u", 1, 3);
		// 1 of 3 is reported as percent 33.
		assertEquals("jsBridge.trigger('CLIENT_PROXY_UPLOADFILE_PROGRESS', {'uuid':'u','percent':'33'})", page());
	}

	@Test
	public void pageLinks() {
		open("{'url':'http://a.ex/1'}");
		WebViewClient client = w.getWebViewClient();
		WebView view = f.webClient.getWebView();
		client.shouldOverrideUrlLoading(view, "tel:10086");
		assertEquals(Intent.ACTION_DIAL, next().getAction());
		client.shouldOverrideUrlLoading(view, "imgclick:http://x.ex/p.png");
		assertEquals("http://x.ex/p.png", next().getStringExtra("imgUrl"));
		client.shouldOverrideUrlLoading(view, "jsbridge://NotificationReady");
		assertEquals("javascript:jsBridge.setDevice('android')", w.getLastLoadedUrl());
	}
}
