/*
 * Hosts a web app in a WebView wrapped by WebClient, configured from the WebViewerParams stored in
 * the fragment arguments. Pages call androidjsbridge.postNotification(event, data); each call
 * moves to the UI thread and handleClientEvent dispatches it to scanning, reading, downloading,
 * sharing, video or file upload, and answers go back to the page as jsBridge.trigger calls.
 * Activities are started through the host activity with request codes 1, 2, 4 and 112, and
 * onActivityResult routes each code's result. onCreateView must run first, since it creates
 * webClient, handler and the views that nearly every other method uses.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaoxing.bookshelf.BookShelf;
import com.chaoxing.core.BaseFragment;
import com.chaoxing.core.util.ToastUtil;
import com.chaoxing.core.widget.HintDialogBuilder;
import com.chaoxing.document.Book;
import com.chaoxing.pathserver.PathRequestActivity;
import com.chaoxing.util.BookPathUtil;
import com.chaoxing.util.Constants;
import com.chaoxing.video.player.SsvideoPlayerActivity;
import com.chaoxing.video.util.LogUtil;
import com.gartetor.document.WebViewerParams;
import com.gartetor.school.LoginState;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.ReadOnlinePdf;
import com.gartetor.ui.rss.RssImageActivity;
import com.gartetor.upload.service.UploadService;
import com.gartetor.util.CommonUtil;
import com.gartetor.util.JsonUtil;
import com.gartetor.util.LoginUtil;
import com.gartetor.util.StringUtil;
import com.gartetor.weixin.WxClientApi;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.google.zxing.client.android.CaptureActivity2;
import com.superlib.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebAppViewerFragment extends BaseFragment {
	
	protected final static String logTag = WebAppViewerFragment.class.getSimpleName();
	
	/**
	 * Read from the arguments in onCreateView; it drives the title bar, buttons and first content,
	 * and its home and viewer settings are copied into pages opened by openInternalPage.
	 */
	protected WebViewerParams viewerParams;
	protected View rootView;
	protected View titleBar;
	
	protected TextView titleText;
	protected ImageView titleIcon;
	protected Button backButton;
	protected ImageButton homeButton;
	
	protected String titleString;
	protected WebClient webClient;
	
	/**
	 * Built in applyViewerParams; onActivityResult forwards any non-OK result of the path request
	 * (code 4) to it as a message.
	 */
	protected com.chaoxing.pathserver.PathResponseHandler pathRequester;
	protected com.chaoxing.download.book.BookDownloader downloadHelper;

	/**
	 * Created on first use by ShareImagePostTask and kept for later shares.
	 */
	protected WxClientApi wxClientApi = null;
	
	/**
	 * Kept so checkLoginOrPrompt does not open a second prompt while one is still showing.
	 */
	protected Dialog loginDialog;
	
	/**
	 * Replaced on every share request by showShareDialog and read later by ShareBeanProvider and
	 * the share image tasks, so they see the latest request.
	 */
	protected WebViewerParams shareParams;
	protected com.chaoxing.share.ShareHelper shareHelper;
	
	protected UploadServiceConnection uploadConnection;
	/**
	 * Set by startUpload and read when the chooser result (code 112) arrives; a newer request
	 * overwrites an older one before its file is chosen.
	 */
	private com.gartetor.upload.UploadParams uploadParams;//当前上传参数
	
	/**
	 * Reset each time a camera intent is built, even if the user then picks a file instead; the
	 * code 112 result checks it only when no data came back.
	 */
	private String cameraPhotoPath;//相机拍照的输出路径
	
	@Inject public SharedPreferences preferences;
	@Inject protected com.chaoxing.dao.ShelfDao shelfDao;
	
	/**
	 * Passed to PathRequestActivity along with the user name.
	 */
	@Inject @Named("uniqueId") public String uniqueId;
	
	/**
	 * Parameters travel in the arguments bundle, which the framework keeps when it re-creates the
	 * fragment.
	 */
	public static WebAppViewerFragment newInstance(WebViewerParams params) {
		WebAppViewerFragment fragment = new WebAppViewerFragment();
		putParams(fragment, params);
		return fragment;
	}
	
	/**
	 * The key must match the one onCreateView reads; it takes any Fragment so subclasses can reuse
	 * it.
	 */
	protected static void putParams(Fragment fragment, WebViewerParams params) {
		Bundle args = new Bundle();
		args.putParcelable("webViewerParams", params);
		fragment.setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewerParams = (WebViewerParams) getArguments().get("webViewerParams");
		rootView = inflater.inflate(getLayoutResId(), container, false);
		webClient = new WebClient(getActivity(), rootView);
		handler = new Handler();
		bindViews(rootView);
		setupWebBridge();
		applyViewerParams();
		return rootView;
	}
	
	/**
	 * Subclasses may swap the layout, but it must still contain btnDone, title, tvTitle, ivTitle,
	 * btnBack and ibtnWebHome for bindViews.
	 */
	protected int getLayoutResId() {
		return R.layout.titled_webview_gccx;
	}
	
	protected void bindViews(View rootView) {
		rootView.findViewById(R.id.btnDone).setVisibility(View.GONE);
		titleBar = rootView.findViewById(R.id.title);
		titleText = (TextView) titleBar.findViewById(R.id.tvTitle);
		titleIcon = (ImageView) titleBar.findViewById(R.id.ivTitle);
		backButton = (Button) titleBar.findViewById(R.id.btnBack);
		homeButton = (ImageButton) titleBar.findViewById(R.id.ibtnWebHome);
	}
	

	/**
	 * showTitleBar and showHomeButton use 1 for show; backButtonMode and homeButtonMode use 0 for
	 * shown from the start. For example showHomeButton 1 with homeButtonMode 1 starts with the
	 * home button hidden, and updateNavigation shows it once the web view has history.
	 */
	protected void applyViewerParams() {
		// title bar
		boolean titlebarVisible = viewerParams.getShowTitleBar() == 1;
		if (titlebarVisible) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
		titleString = viewerParams.getTitle();
		if (titleString != null) {
			titleText.setText(titleString);
		}
		
		boolean backVisible = viewerParams.getBackButtonMode() == 0;
		if (backVisible) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.GONE);
		}
		
		boolean homeVisible = viewerParams.getShowHomeButton() == 1;
		boolean homeEnable = viewerParams.getHomeButtonMode() == 0;
		homeButton.setImageResource(R.drawable.ibtn_web_home);
		if (homeVisible && homeEnable) {
			homeButton.setVisibility(View.VISIBLE);
		} else {
			homeButton.setVisibility(View.GONE);
		}
		
		bindClickListeners();
		
		// webviewer
		webClient.applyWebSetting(viewerParams.getWebSetting());
		String url = viewerParams.getUrl();
		// A non-blank URL wins over htmlData; with openType 1 or 2 the URL opens elsewhere and
		// nothing is loaded into this web view.
		if (url != null && !url.trim().equals("")) {
			openByType(viewerParams);
		} else {
			String htmlData = viewerParams.getHtmlData();
			loadHtmlData(htmlData);
		}
		
		// Released again in onDestroy.
		downloadHelper = new com.chaoxing.download.book.BookDownloader();
		downloadHelper.init(getActivity());
		
		pathRequester = new com.chaoxing.pathserver.PathResponseHandler() {
		}.setContext(getActivity());
		
		bindUploadService();
	}
	
	/**
	 * Binding is asynchronous: uploadService stays null until onServiceConnected runs, so every
	 * user of it checks for null first. Unbound in onDestroy.
	 */
	protected void bindUploadService() {
		uploadConnection = new UploadServiceConnection();
        getActivity().bindService(new Intent(getActivity(), UploadService.class), uploadConnection, Context.BIND_AUTO_CREATE);
    }
	
	protected void bindClickListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		
		homeButton.setOnClickListener(new HomeClickListener(this));
	}
	
	/**
	 * Pages reach the bridge as the JavaScript object androidjsbridge; the callback receives
	 * navigation events from webClient.
	 */
	public void setupWebBridge() {
		webClient.addJavascriptInterface(new JsInterfaceBridge(), "androidjsbridge");
		webClient.setClientCallback(new WebAppClientCallback());
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Resolves a media content URI to a file path through the DATA column; returns null when the
	 * query gives no cursor or no row, and closes the cursor in every case.
	 */
	private String getPathFromUri(Uri uri){
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(uri,filePathColumn, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			return cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Flattens a JSON object's top-level entries to strings, so {"a":1} gives a mapped to "1";
	 * null or empty input, or a JSONException, gives null, which the upload call receives as is.
	 */
	private Map<String, String> parseJsonToMap(String param) {
		Map<String, String> map = null;
		if (param != null && !StringUtil.isEmpty(param)) {
			try{
				JSONObject json = (JSONObject) new JSONTokener(param).nextValue();
				Iterator<String> keys = json.keys();
				map = new HashMap<String, String>();
				while (keys.hasNext()) {
					String key = keys.next();
					map.put(key, json.getString(key));
				}
			}catch(JSONException e){
				map = null;
			}
		}
		return map;
	}

	/**
	 * Tears down the web view, downloads and uploads; uploads are cancelled and the service
	 * unbound before super.onDestroy, while the activity is still reachable.
	 */
	public void onDestroy() {
		if (downloadHelper != null) {
			downloadHelper.release();
		}
		if (webClient != null) {
			WebView webview = webClient.getWebView();
			if (webview != null) {
				webview.setVisibility(View.GONE);
				// Hidden now and destroyed later, after the system zoom controls timeout plus 200
				// ms.
				long delay = ViewConfiguration.getZoomControlsTimeout();
				webview.postDelayed(new Runnable() {
					public void run() {
						webview.destroy();
					}
				}, delay + 200);
			}
		}
		if (uploadService != null) {
			uploadService.cancelAll();
		}
		if (uploadConnection != null) {
			getActivity().unbindService(uploadConnection);
		}
		super.onDestroy();
	}
	
	/**
	 * Codes 1, 2, 4 and 112 are started through the host activity, so their results reach this
	 * method only if that activity passes them on; code 12 belongs to the web view's own file
	 * input, whose callback webClient holds.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 12) {
			ValueCallback<Uri> uploadMessage = webClient.getUploadMessage();
			if (uploadMessage != null) {
				// A picked item is taken only on RESULT_OK with data; OK with no data means the
				// camera wrote straight to the file it was given.
				Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
					
				// Camera case: the photo file from webClient is used if it exists, and a media
				// scanner broadcast adds it to the gallery.
				if (result == null && data == null && resultCode == Activity.RESULT_OK) {
					String filePath = "";
					if (webClient.getCameraFilePath() != null) {
						filePath = webClient.getCameraFilePath();
					}
					File file = new File(filePath);
					if (file.exists()) {
						result = Uri.fromFile(file);
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
						getActivity().sendBroadcast(intent);
					}
				}
				if (result != null) {
					String path = result.toString();
					if(path.startsWith("content://media") || path.startsWith("content://com.android.providers.media")){
						path = getPathFromUri(result);
						File temp = new File(path == null ? "" : path);
						if (temp.exists() && temp.isFile()) {
							result = Uri.fromFile(temp);
						}
					}
				}
				LogUtil.debug(logTag, "path:"+webClient.getCameraFilePath()+", "+result);
				// The callback is always answered, with null when nothing was picked, then cleared
				// so it is not answered twice.
				uploadMessage.onReceiveValue(result);
				webClient.setUploadMessage(null);
			}
		}else if(requestCode == 112){//自己处理回调
			Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
			
		    // Same camera fallback as code 12, but using the path recorded by createCameraIntent.
		    if (result == null && data == null && resultCode == Activity.RESULT_OK) {
				String filePath = "";
				if (getCameraPhotoPath() != null) {
					filePath = getCameraPhotoPath();
				}
				File file = new File(filePath);
				if (file.exists()) {
					result = Uri.fromFile(file);
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
					getActivity().sendBroadcast(intent);
				}
			}
			if (result != null) {
				String path = result.toString();
				if(path.startsWith("content://media") 
						|| path.startsWith("content://com.android.providers.media")
						|| path.startsWith("content://com.miui.gallery.open")){
					path = getPathFromUri(result);
				}else{
					path = result.getPath();
				}
				//得到路径!
				if(uploadService != null && uploadParams != null && path != null){
					File file = new File(path);
					if(file.isFile()){
						Map<String , File> fileParams = new HashMap<String, File>();
						// The page's name value becomes the form field key of the file.
						fileParams.put(uploadParams.getFileKey(), file);
						// A new listener per upload; its events carry the upload's uuid so the
						// page can tell uploads apart.
						uploadListener = new UploadDownLsitener();
						// Extra form fields and tags come from JSON strings through
						// parseJsonToMap; a null string gives a null map, which is what
						// CLIENT_PROXY_UPLOADFILE requests pass since they set neither.
						uploadService.upload(uploadParams.getUuid(), uploadParams.getUploadUrl(), parseJsonToMap(uploadParams.getParamsJson())
								, fileParams, parseJsonToMap(uploadParams.getGrepTagJson()), uploadListener);
					}
				}
			}
		} else if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The scanned code comes back in the CaptureIsbn extra and goes to the page as
				// CLIENT_BARCODE_SCANNER.
				String isbn = data.getStringExtra("CaptureIsbn");
				sendMessage("CLIENT_BARCODE_SCANNER", isbn);
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				String result = data.getStringExtra("result");
				sendMessage("CLIENT_SPEECH_RECOGNIZER", result);
			}
		} else if (requestCode == 3) {

		} else if (requestCode == 4) {
			// A failure code goes to pathRequester as a message. On success usestyle is read as an
			// int and turned into text, -1 when absent; only 2 adds the book to the shelf and
			// confirms with a dialog, and 1 does nothing here.
			if (resultCode != Activity.RESULT_OK) {
				pathRequester.sendEmptyMessage(resultCode);
			} else if (resultCode == Activity.RESULT_OK) {
				String usestyle = data.getIntExtra("usestyle", -1) + "";
				com.chaoxing.pathserver.PathResponse pathResponse = (com.chaoxing.pathserver.PathResponse) data.getSerializableExtra("response");
				String bookProtocal = data.getStringExtra("bookProtocal");
				if (usestyle.equals("1")) {

				} else if (usestyle.equals("2")) {
					if (addBookToShelf(pathResponse, bookProtocal)) {
						showAddedToShelfDialog(R.string.already_add_to_bookshelf);
					}
				}
			}
		}
	}
	
	/**
	 * Sends {'message': value} with the value quoted and escaped by JSONObject.quote.
	 */
	public void sendMessage(String event, String message) {
		sendKeyValue(event, "message", message);
	}
	
	public void sendKeyValue(String event, String key, String value) {
		// Builds a JavaScript object literal rather than strict JSON: the key is single-quoted and
		// inserted raw, the value quoted, so key status and value 1 give {'status':"1"}.
		String json = String.format("{'%s':%s}", key, JSONObject.quote(value));
		triggerJsEvent(event, json);
	}
	
	public void sendKeyValues(String event, String key1, String value1, String key2, String value2) {
		// Both values go between single quotes without escaping, so callers pass text free of
		// quotes, backslashes and line breaks, such as numbers and uuids; onCompleted URL-encodes
		// the server response first.
		String json = String.format("{'%s':'%s','%s':'%s'}", key1, value1, key2, value2);
		triggerJsEvent(event, json);
	}
	
	public void sendJson(String event, JSONObject json) {
		triggerJsEvent(event, json.toString());
	}
	
	public void triggerJsEvent(String event, String json) {
		// Runs jsBridge.trigger in the page with the event name in single quotes and json inlined
		// as an expression: event X with {'a':1} becomes jsBridge.trigger('X', {'a':1}).
		String js = String.format("jsBridge.trigger('%s', %s)", event, json);
		webClient.runJavascript(js);
	}
	
	/**
	 * Runs on the UI thread through DealNotificationRunnable. event must be non-null, as most
	 * branches call event.equals; unknown events are ignored, and data is JSON or plain text
	 * depending on the event.
	 */
	public void handleClientEvent(String event, String data) {
		if (event.equals("CLIENT_BARCODE_SCANNER")) {
			startBarcodeScan(data);
		} else if (event.equals("CLIENT_SPEECH_RECOGNIZER")) {
			startSpeechRecognition();
		} else if (event.equals("CLIENT_EXIT_WEBAPP")) {
			getActivity().finish();
		} else if (event.equals("CLIENT_OPEN_URL")) {
			openUrl(data);
		} else if (event.equals("CLIENT_READ_BOOK")) {
			readBook(data);
		} else if (event.equals("CLIENT_DOWNLOAD_BOOK")) {
			if (downloadBook(data)) {
				showAddedToShelfDialog(R.string.already_add_to_bookshelf);
			}
		} else if (event.equals("CLIENT_CUSTOM_MENU")) {
			onCustomMenu(data);
		} else if ("CLIENT_LOGIN_STATUS".equals(event)) {
			// Replies at once with status 1 when logged in, else 0.
			boolean isLogin = LoginState.getLoginState(getActivity()) == LoginState.LOGGED_IN;
			sendKeyValue("CLIENT_LOGIN_STATUS", "status", (isLogin ? 1 : 0) + "");
		} else if (event.equals("CLIENT_SHARE_ITEM")) {
			showShareDialog(data);
		} else if (event.equals("CLIENT_BOOKS_ON_SHELF")) {
			sendJson("CLIENT_BOOKS_ON_SHELF", getShelfBooksJson());
		} else if (event.equals("CLIENT_VIDEO_PLAYER")) {
			playVideo(data);
		} else if (event.equals("CLIENT_OPEN_BOOK_DETAIL")) {
			openBookDetail(data);
		}else if(event.equals("CLIENT_FILEINPUTTYPE")){
			try {
				// The page's preferred file input type is stored in webClient; a missing type key
				// gives an empty string.
				String type = new JSONObject(data).optString("type" );
				webClient.setFileInputType(type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if(event.equals("CLIENT_PROXY_UPLOADFILE")){
			try {
				// Replies with the new uuid straight away, before a file is picked; later
				// progress, status and result events carry the same uuid. A missing type falls
				// through to the any-file chooser.
				JSONObject json = new JSONObject(data);
				String ftype = json.optString("type");
				String name = json.optString("name");
				String uploadUrl = json.optString("url");
				if(uploadUrl != null && name != null){
					String uuid = startUpload(uploadUrl, ftype, null, name, null);
					sendKeyValue("CLIENT_PROXY_UPLOADFILE_UUID", "uuid", uuid);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 记录上传参数并按文件类型打开文件选择,返回一个标志本次上传的唯一标识符
	 * @param uploadUrl 上传地址
	 * @param ftype 文件类型(如image)
	 */
	public String startUpload(String uploadUrl,String ftype,String authorization, String fileName, String paramsMap) {
		// A fresh uuid per call; replacing uploadParams drops any request still waiting for its
		// file, so only the latest one is uploaded when code 112 returns.
		String uuid = UUID.randomUUID().toString();
		uploadParams = new com.gartetor.upload.UploadParams();
		uploadParams.setUploadUrl(uploadUrl);
		uploadParams.setFileType(ftype);
		uploadParams.setAuthorization(authorization);
		uploadParams.setFileKey(fileName);
		uploadParams.setParamsJson(paramsMap);
		uploadParams.setUuid(uuid);
		startFileChooser(ftype);
		return uuid;
	}
	
	
	/** 
	 * 根据用户需求选择目标文件类型，并寻找合适的应用对文件进行操作
	 */
	public void startFileChooser(String inputType) {
		Intent i = null;

		// image picks from the gallery or camera, image_file any image content or camera, file any
		// openable content, and anything else any content plus camera, video and audio capture.
		// inputType must be non-null.
		if (inputType.equals("image")) {
			i = createImagePickIntent();
		} else if (inputType.equals("image_file")) {
			i = createImageFileIntent();
		} else if (inputType.equals("file")) {
			i = createDocumentIntent();
		} else {
			i = createAnyFileIntent();
		}

		// Started on the host activity with code 112 and handled in onActivityResult.
		getActivity().startActivityForResult(i, 112);
	}
	
	/**
	 * 任意文件(含拍照、录像、录音)
	 */
	private Intent createAnyFileIntent() {
		Intent whiteListIntent = new Intent(Intent.ACTION_GET_CONTENT);
		whiteListIntent.addCategory(Intent.CATEGORY_OPENABLE);
		whiteListIntent.setType("*/*");

		// The capture intents appear as extra choices next to the apps that handle the main
		// GET_CONTENT intent.
		Intent chooser = createChooserIntent(createCameraIntent(),
				createVideoIntent(), createAudioIntent());
		chooser.putExtra(Intent.EXTRA_INTENT, whiteListIntent);

		return chooser;
	}
	
	/**
	 * 图片文件(含拍照)
	 */
	private Intent createImageFileIntent() {
		Intent whiteListIntent = new Intent(Intent.ACTION_GET_CONTENT);
		whiteListIntent.addCategory(Intent.CATEGORY_OPENABLE);
		whiteListIntent.setType("image/*");

		Intent chooser = createChooserIntent(createCameraIntent());
		chooser.putExtra(Intent.EXTRA_INTENT, whiteListIntent);

		return chooser;
	}
	
	/**
	 * 普通文件
	 */
	private Intent createDocumentIntent(){
		Intent whiteListIntent = new Intent(Intent.ACTION_GET_CONTENT);
		whiteListIntent.addCategory(Intent.CATEGORY_OPENABLE);
		whiteListIntent.setType("*/*");

		Intent chooser = createChooserIntent();
		chooser.putExtra(Intent.EXTRA_INTENT, whiteListIntent);

		return chooser;
	}
	
	/**
	 * 从相册选图(含拍照)
	 */
	private Intent createImagePickIntent() {
		Intent whiteListIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		Intent chooser = createChooserIntent(createCameraIntent());
		chooser.putExtra(Intent.EXTRA_INTENT, whiteListIntent);

		return chooser;
	}
	
	/**
	 * Each caller sets EXTRA_INTENT as the main request; the varargs become EXTRA_INITIAL_INTENTS,
	 * an empty array when none are given.
	 */
	private Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		return chooser;
	}
	
	/**
	 * Side effect: records a new photo path, DCIM/browser-photos/ followed by the current millis
	 * and .jpg, in cameraPhotoPath, which the code 112 result reads when the camera returns no
	 * data.
	 */
	private Intent createCameraIntent() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File externalDataDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM);
		File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
		cameraDataDir.mkdirs();
		setCameraPhotoPath(cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg");
		Uri cameraUri = Uri.fromFile(new File(getCameraPhotoPath()));
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		return cameraIntent;
	}
	
	private Intent createVideoIntent() {
		return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	}

	private Intent createAudioIntent() {
		return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
	}
	
	public String getCameraPhotoPath() {
		return cameraPhotoPath;
	}

	public void setCameraPhotoPath(String cameraPhotoPath) {
		this.cameraPhotoPath = cameraPhotoPath;
	}
	
	/**
	 * Blank data is ignored. The helper is made once; it asks ShareBeanProvider for the bean when
	 * sharing, which reads the shareParams set here.
	 */
	protected void showShareDialog(String data) {
		if (!TextUtils.isEmpty(data)) {
			shareParams = JsonUtil.parseShareParams(data);
			if (shareHelper == null) {
				shareHelper = new com.chaoxing.share.ShareHelper(getActivity(), new ShareBeanProvider(this));
			}
			shareHelper.show();
		}
	}
	
	/**
	 * Empty hook for subclasses that handle CLIENT_CUSTOM_MENU.
	 */
	public void onCustomMenu(String data) {
		
	}
	
	public void startSpeechRecognition() {
		Intent intent = new Intent(getActivity(), SpeechActivity.class);
		getActivity().startActivityForResult(intent, 2);
	}
	
	/**
	 * manualInputTitle stays null for blank or bad JSON and becomes an empty string when the key
	 * is missing. The result returns under code 1.
	 */
	public void startBarcodeScan(String jsonConfig) {
		String manualInputTitle = null;
		if (!TextUtils.isEmpty(jsonConfig)) {
			try {
				JSONObject config = new JSONObject(jsonConfig);
				manualInputTitle = config.optString("manualInputTitle");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		Intent scanIntent = new Intent(getActivity(), CaptureActivity2.class);
		scanIntent.putExtra("use_defualt_isbn_activity", true);
		scanIntent.putExtra("manual_input_title", manualInputTitle);
		getActivity().startActivityForResult(scanIntent, 1);
		getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out);
	}
	
	/**
	 * The argument is JSON parsed into WebViewerParams. With needLogin 1 nothing opens unless
	 * checkLoginOrPrompt finds the user logged in, and it is not reopened after a later login.
	 */
	public void openUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			WebViewerParams params = JsonUtil.parseWebViewerParams(url);
			if (params != null) {
				if (params.getNeedLogin() == 1) { // 需要登录
					if (checkLoginOrPrompt()) {
						openByType(params);
					}
				} else {
					openByType(params);
				}
			}
		}
	}
	
	public void loadHtmlData(String html) {
		// A null string loads an empty page.
		if (html == null) {
			html = "";
		}
		webClient.getWebView().loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
	
	/**
	 * openType 0 loads in this web view, 1 opens a new viewer activity, 2 hands the URL to the
	 * system; other values and an empty URL do nothing.
	 */
	public void openByType(WebViewerParams params) {
		if (!TextUtils.isEmpty(params.getUrl())) {
			if (params.getOpenType() == 0) {
				loadUrlInWebView(params.getUrl());
			} else if (params.getOpenType() == 1) {
				openInternalPage(params.getUrl(), params.getTitle());
			} else if (params.getOpenType() == 2) {
				openExternalUrl(params.getUrl());
			}
		}
	}
	
	public void loadUrlInWebView(String url) {
		webClient.loadUrl(url);
	}
	
	/**
	 * With a viewerAction set, the new screen is that action with fresh params that carry over
	 * extra and home settings and use openType 0, so it loads the URL itself; otherwise this same
	 * activity class starts again. Both get title and url extras, and useClientTool is 1 only with
	 * a non-empty title.
	 */
	public void openInternalPage(String url, String title) {
		Intent intent;
		if (viewerParams != null && viewerParams.getViewerAction() != null && viewerParams.getViewerAction().trim().length() > 0) {
			intent = new Intent(viewerParams.getViewerAction());
			WebViewerParams params = new WebViewerParams();
			params.setUrl(url);
			params.setTitle(title);
			params.setExtra(viewerParams.getExtra());
			params.setHomeAction(viewerParams.getHomeAction());
			params.setHomeBroadcast(viewerParams.getHomeBroadcast());
			params.setOpenType(0);
			intent.putExtra("webViewerParams", params);
		} else {
			intent = new Intent(getActivity(), getActivity().getClass());
		}
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("useClientTool", !TextUtils.isEmpty(title) ? 1 : 0);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_out);
	}
	
	public void openExternalUrl(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData(Uri.parse(url));
		startActivity(browserIntent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_out);
	}
	
	/**
	 * LOGGED_OUT shows a login prompt, unless one is already showing, and returns false; any state
	 * other than LOGGED_IN goes straight to login and returns false; LOGGED_IN returns true.
	 */
	public boolean checkLoginOrPrompt() {
		if (LoginState.getLoginState(getActivity()) == LoginState.LOGGED_OUT) {
			if (loginDialog == null || !loginDialog.isShowing()) {
				loginDialog = new HintDialogBuilder(getActivity())
						.setMessage(R.string.please_login_msg)
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								LoginUtil.goLogin(getActivity());
							}
						}).setNegativeButton(R.string.no, null);
				loginDialog.show();
			}
			return false;
		}
		if (LoginState.getLoginState(getActivity()) != LoginState.LOGGED_IN) {
			LoginUtil.goLogin(getActivity());
			return false;
		}
		return true;
	}
	
	public boolean readBook(String params) {
		boolean done = false;
		Book book = JsonUtil.parseBook(params);
		if (book != null) {
			if (book.getBookType() >= 0) {
				if (!TextUtils.isEmpty(book.bookProtocol) && book.bookProtocol.startsWith("book://")) {
					book.bookProtocol = encodeCoverUrl(book.bookProtocol);
					openPathRequest(book.bookProtocol, 0, 0);
					done = true;
				} else {
					if (book.getBookType() == 2) {
						openPdfReader(book.getBookProtocol());
					}
				}
			}
		}
		return done;
	}
	
	private void openPdfReader(String url) {
		openPdfActivity(url);
	}
	
	/**
	 * Protected so subclasses can pick another reader; deleteAfterRead is set to true.
	 */
	protected void openPdfActivity(String url) {
		Intent intent = new Intent(getActivity(), ReadOnlinePdf.class);
		intent.putExtra("url", url);
		intent.putExtra("deleteAfterRead", true);
		startActivity(intent);
	}
	
	public boolean downloadBook(String params) {
		boolean done = false;
		Book book = JsonUtil.parseBook(params);
		if (book != null) {
			if (book.getBookType() >= 0) {
				if (!TextUtils.isEmpty(book.bookProtocol) && book.bookProtocol.startsWith("book://")) {
					book.bookProtocol = encodeCoverUrl(book.bookProtocol);
					openPathRequest(book.bookProtocol, 0, 0);
				} else {
					book.pdzUrl = book.bookProtocol;
					if (book != null && !TextUtils.isEmpty(book.bookProtocol)) {
						downloadHelper.addToShelf(book, shelfDao, null);
						downloadHelper.download(getActivity(), String.valueOf(book.ssid), book.cover, BookPathUtil.getBookFile(book).getAbsolutePath());
						done = true;
					}
				}
			}
		}
		return done;
	}
	
	protected String encodeCoverUrl(String bookProtocol) {
		int coverIndex = bookProtocol.lastIndexOf("coverurl=");
		if (coverIndex != -1) {
			int end = bookProtocol.length();
			String pre = bookProtocol.substring(0, coverIndex+9);
			String real = bookProtocol.substring(coverIndex+9, end);
			StringBuffer  sb = new StringBuffer(pre);
			String encodeUrl = null;
			try {
				encodeUrl = URLEncoder.encode(real, "gb2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sb.append(encodeUrl);
			return sb.toString();
		}
		return bookProtocol;
	}
	
	/**
	 * Reads ssid and usestyle from the query, decoded as GBK, and returns usestyle, or -1 when it
	 * is absent, the URI is invalid, ssid is missing, or usestyle is 2 and the book is already on
	 * the shelf. A raw cover URL with spaces would make new URI throw; readBook and downloadBook
	 * run encodeCoverUrl first. The activity's result comes back under code 4.
	 */
	public int openPathRequest(String bookProtocol, int pageType, int pageIndex) {
		int useStyle = -1;
		String ssid = null;
		
		List<NameValuePair> list = null;
		try {
			list = URLEncodedUtils.parse(new URI(bookProtocol), "gbk");
		} catch (Exception e) {
			return useStyle;
		}
		
		for (NameValuePair pair : list) {
			if (pair.getName().equals("ssid")) {
				ssid = pair.getValue();
			} else if (pair.getName().equals("usestyle")) {
				useStyle = StringUtil.toInt(pair.getValue());
			}
		}
		
		if (TextUtils.isEmpty(ssid)) {
			return -1;
		}
		
		if (useStyle == 2 && shelfDao.isExist(ssid)) {
			ToastUtil.showToast(getActivity(), "这本书已经存在!");
			return -1;
		}
		try {
			Log.v("debug", "--------" + bookProtocol);
			Intent intent = new Intent();
			// NO_HISTORY drops the path activity from the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.setClass(getActivity(), PathRequestActivity.class);
			intent.putExtra("bookProtocal", bookProtocol);
			intent.putExtra("readerAction", Constants.READER_ACTION);
			String userName = com.gartetor.scholarship.UserSession.getInstance().getUserName();
			intent.putExtra("userName", userName);
			intent.putExtra("uniqueId", uniqueId);

			intent.putExtra("page_type", pageType);
			intent.putExtra("page_no", pageIndex);

			intent.putExtra("extra_user_name", userName);
			intent.putExtra("extra_cloud_svr", "http://cloud.example/cloud");
			getActivity().startActivityForResult(intent, 4);
		} catch (ActivityNotFoundException e) {
		}
		// Returned even when PathRequestActivity was not found and nothing started.
		return useStyle;
	}

	/**
	 * Builds a shelf entry from the path response, with the cover taken from the protocol's
	 * coverurl parameter; format book/epubpdg gives bookType 5, anything else 0. Nothing is added
	 * without both a pdz URL and an ssid.
	 */
	protected boolean addBookToShelf(com.chaoxing.pathserver.PathResponse pathResponse, String bookProtocal) {
		boolean done = false;
		Book book = new Book();
		book.title = pathResponse.getTitle();
		book.author = pathResponse.getAuthor();
		book.ssid = pathResponse.getSsid();
		book.publisher = pathResponse.getPublisher();
		book.publishdate = pathResponse.getPublishDate();
		book.pageNum = pathResponse.getPageNum();
		book.cover = CommonUtil.getUrlParam(bookProtocal, "coverurl");
		
		// 设置书籍协议
		book.bookProtocol = bookProtocal;
		if (pathResponse.getBookFormat() != null && pathResponse.getBookFormat().equals("book/epubpdg")) {
			book.bookType = 5;
		} else {
			book.bookType = 0;
		}
		
		String pdzUrl = pathResponse.getPdzUrl();
		if (pdzUrl != null && !TextUtils.isEmpty(book.ssid)) {
			try {
				int index = pdzUrl.lastIndexOf('/');
				if (index > -1) {
					String pdzPre = pdzUrl.substring(0, index+1);
					String pdzSuf = pdzUrl.substring(index+1);
					String pdzSufEncode = URLEncoder.encode(pdzSuf, "utf-8");
					pdzUrl = pdzPre + pdzSufEncode;
				}
				
				book.pdzUrl = pdzUrl;
				// The book goes into the classify stored in preferences, or null if none is
				// stored.
				book.classify = preferences.getString("classify", null);
				downloadHelper.addToShelf(book, shelfDao, null);
				downloadHelper.download(getActivity(), String.valueOf(book.ssid), book.cover, BookPathUtil.getBookFile(book).getAbsolutePath());
				done = true;
			} catch (IOException e) {
				Log.e(logTag, "", e);
			}
		}
		return done;
	}
	
	/**
	 * The negative button opens the bookshelf through GoBookshelfListener; the positive one just
	 * closes the dialog.
	 */
	protected void showAddedToShelfDialog(int message) {
		Activity context = getActivity();
		new HintDialogBuilder(context)
				.setMessage(message)
				.setNegativeButton(R.string.goto_bookshelf, new GoBookshelfListener(this))
				.setPositiveButton(R.string.i_know, null)
				.show();
	}
	
	protected void goToBookshelf() {
		Intent intent = new Intent(getActivity(), BookShelf.class);
		// CLEAR_TOP returns to an existing bookshelf by closing the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent); 
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}
	
	/**
	 * Gets the whole tel: URL; ACTION_DIAL only fills in the dialer and does not place the call.
	 */
	protected void callPhone(String number) {
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(number)));
	}
	
	/**
	 * The page's data goes unparsed into videoListString for the player to read.
	 */
	private void playVideo(String data) {
		Intent intent = new Intent(getActivity(), SsvideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("videoType", 1);

		bundle.putBoolean("canTraceAfter", true);
		bundle.putInt("moduleId", 6);
		bundle.putString("from", "webapp");
		bundle.putString("videoListString", data);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Missing keys become empty strings, and the language flag is true only for languageType 0;
	 * bad JSON is logged and nothing starts.
	 */
	private void openBookDetail(String data) {
		try {
			JSONObject json = new JSONObject(data);
			String d = json.optString("d", "");
			String code = json.optString("dxNumber", "");
			String languageType = json.optString("languageType", "");
			Bundle bundle = new Bundle();
			bundle.putCharSequence( BookDetailActivity.KEY_QUERY, d); // 查询参数1
			bundle.putCharSequence( BookDetailActivity.KEY_DX_NUMBER, code); // 查询参数2
			bundle.putBoolean(BookDetailActivity.KEY_LANGUAGE, languageType.equals("0")); // 语言类型
			bundle.putInt("_key_WeiXinLoading_type", 1); // 微信包装类型
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(getActivity(), WeiXinLoadingActivity.class);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called after each page load. With history the back button shows, and the home button too
	 * when showHomeButton is 1; without history each button hides only when its mode is 1. So with
	 * backButtonMode 1 the back button appears on the second page and hides again on returning to
	 * the first.
	 */
	public void updateNavigation(WebView webview, String url) {
		if (webClient.canGoBack()) {
			backButton.setVisibility(View.VISIBLE);
			if (viewerParams.getShowHomeButton() == 1) {
				homeButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (viewerParams.getBackButtonMode() == 1) {
				backButton.setVisibility(View.GONE);
			}
			if (viewerParams.getHomeButtonMode() == 1) {
				homeButton.setVisibility(View.GONE);
			}
		}
	}
	
	protected void openImage(String url) {
		if (CommonUtil.isNetworkAvailable(getActivity())) {
			int colonIndex = url.indexOf(":");
			if (colonIndex > -1) {
				String imgUrl = url.substring(colonIndex+1, url.length());
				Intent intent = new Intent(getActivity(), RssImageActivity.class);
				intent.putExtra("imgUrl", imgUrl);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.hold);
			}
		}
	}

	/**
	 * Answers with the ssids of all shelf books as strings, such as {"ids":["123","456"]}; an
	 * empty or null list gives an empty array.
	 */
	protected JSONObject getShelfBooksJson() {
		List<Book> books = shelfDao.getAllshelfbooks();
		JSONArray ssidArray = new JSONArray();
		if (books != null) {
			for (Book book : books) {
				ssidArray.put(String.valueOf(book.getSsid()));
			}
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("ids", ssidArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	@Override
	public boolean canGoBack() {
		return webClient.canGoBack();
	}
	
	@Override
	public void goBack() {
		if (webClient.canGoBack()) {
			webClient.goBack();
		} else {
			getActivity().onBackPressed();
		}
	}
	
	/**
	 * WebView calls postNotification on a thread of its own, so each call is handed to the UI
	 * thread before any view or activity is touched.
	 */
	public class JsInterfaceBridge {
		@JavascriptInterface
		public void postNotification(final String event, final String data) {
			Log.i(logTag, event);
			
			WebAppViewerFragment.this.getActivity().runOnUiThread(new DealNotificationRunnable(event, data));
		}
	}
	
	/**
	 * Carries one event and its data to the UI thread.
	 */
	private class DealNotificationRunnable implements Runnable{

		private String event;
		private String data;
		
		public DealNotificationRunnable(String event, String data){
			this.event = event;
			this.data = data;
		}
		public void run() {
			handleClientEvent(event, data);
		}
		
	}
	
	public class WebAppClientCallback extends WebClientCallback {
		public void onOverridUrlLoading(WebView view, String url) {
			if (url.startsWith("jsbridge://")) {
				if (url.contains("NotificationReady")) {
					view.loadUrl("javascript:jsBridge.setDevice('android')");
				}
			} else if (url.startsWith("tel:")) {
				callPhone(url);
			} else if (url.startsWith("mailto:")) {
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
			} else if (url.startsWith("imgclick")) {
				openImage(url);
			} else {
				view.loadUrl(url);
			}
		}
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			// Starting any page load, a reload included, cancels all running uploads.
			if (uploadService != null) {
				uploadService.cancelAll();
			}		
		}
		public void onPageFinished(WebView view, String url) {
			updateNavigation(view, url);
		}
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			LogUtil.debug("received error errorCode=%d, decripiton=%s, failingUrl=%s", errorCode, description, failingUrl);
		}
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			LogUtil.error("received SSL erroe : " + error);
		}
	}

	/**
	 * Created on the UI thread in onCreateView; ShareImageTask posts its result here.
	 */
	Handler handler;
	private WebAppViewerFragment.UploadDownLsitener uploadListener;

	/**
	 * Set only by onServiceConnected and null until the bind completes.
	 */
	com.gartetor.upload.service.UploadBinder uploadService = null;
	
	class UploadServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName className, IBinder service) {
            uploadService = (com.gartetor.upload.service.UploadBinder)service;
        }

        public void onServiceDisconnected(ComponentName className) {}
    }
	/**
	 * 该对象用于监听当前上传请求的监听
	 *
	 */
	class UploadDownLsitener implements com.gartetor.upload.UploadListener{

		@Override
		public void onProgress(String uuid, long current, long total) {
			// Skipped when total is not positive; otherwise the percent is rounded down, so 512 of
			// 2048 gives 25.
			if(total > 0){
				sendKeyValues("CLIENT_PROXY_UPLOADFILE_PROGRESS",
						"uuid", uuid, 
						"percent", String.valueOf((int)((current*100)/(float)total)));
			}
		}

		@Override
		public void onStart(String uuid, int status) {
			// Start, cancel and error all reach the page as CLIENT_PROXY_UPLOADFILE_STATUS with
			// the uuid and the service's status code.
			sendKeyValues("CLIENT_PROXY_UPLOADFILE_STATUS",
					"uuid", uuid,
					"status", String.valueOf(status));
		}

		@Override
		public void onCompleted(String uuid, int status, String response) {
			try {
				// The response is URL-encoded so it can sit inside sendKeyValues' single quotes;
				// if encoding fails the page gets no result event.
				response = URLEncoder.encode(response, "utf-8");
				sendKeyValues("CLIENT_PROXY_UPLOADFILE_RESULT",
						"uuid", uuid,
						"result", response);
			} catch (Exception e) {
				Log.d(logTag, e.toString());
			}
		}

		@Override
		public void onCancel(String uuid, int status) {
			sendKeyValues("CLIENT_PROXY_UPLOADFILE_STATUS",
					"uuid", uuid,
					"status", String.valueOf(status));
		}

		@Override
		public void onError(String uuid, Throwable throwable, int status) {
			sendKeyValues("CLIENT_PROXY_UPLOADFILE_STATUS",
					"uuid", uuid,
					"status", String.valueOf(status));
		}
		
	}
}
