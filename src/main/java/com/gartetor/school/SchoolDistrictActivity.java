/*
 * Screen for picking a city or school. It shows a sectioned, pull-to-refresh list built from
 * sectionList, with optional nearby and locate sections above the country section that cityList
 * backs. A letter bar jumps within that list, and a search box runs a keyword search into a
 * separate list on every text change. onCreate builds views and sections, starts locating when
 * enabled, and starts or waits on a school sync whose callback reloads data. A location fix goes
 * to requestAddress, which starts a GetAddressTask whose result or error updates the locate
 * section. Picking a city opens SelectSchoolActivity, picking a school stores it and opens
 * SchoolLoginActivity, and an OK result from either closes this screen.
 */
package com.gartetor.school;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chaoxing.core.BaseActivity;
import com.chaoxing.core.widget.CustomDialog;
import com.chaoxing.location.LocationHelper;
import com.gartetor.AppConfig;
import com.gartetor.R;
import com.gartetor.WebUrls;
import com.gartetor.document.NamedInfo;
import com.gartetor.logic.GetAddressTask;
import com.gartetor.school.dao.AreaDao;
import com.gartetor.school.dao.CityDao;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.CityInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.SchoolLoginActivity;
import com.gartetor.ui.SpeechActivity;
import com.gartetor.util.PinyinUtil;
import com.gartetor.util.StringUtil;
import com.gartetor.util.TextCheckUtil;
import com.gartetor.util.ToastUtil;
import com.gartetor.widget.OnRefreshListener;
import com.gartetor.widget.PullToRefreshListView;
import com.gartetor.widget.SchoolLettersLinearLayout;
import com.gartetor.widget.section.IndexPath;
import com.gartetor.widget.section.IndexPathView;
import com.gartetor.widget.section.SectionItem;

import java.util.ArrayList;
import java.util.List;

public class SchoolDistrictActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener, OnRefreshListener {

	public static String APP_KEY = "YOUR_LOCATION_API_KEY";
	/**
	 * Request code for the system location settings screen; its result always dismisses the wifi
	 * dialog and locates again.
	 */
	public static int REQUEST_LOCATION_SETTINGS = 100;

	private PullToRefreshListView resultList;
	SchoolLettersLinearLayout letterBar;
	View loadingView;

	/**
	 * onLocationFinished copies this into the nearby section only when pendingNearby is set and
	 * cities are loaded.
	 */
	List<NamedInfo> nearbyList;

	SearchResultAdapter searchAdapter;
	ListView searchList;
	/**
	 * Backing list of searchAdapter; it and searchSchoolResults are both cleared at the start of
	 * every search.
	 */
	List<NamedInfo> searchCityResults;
	List<SchoolInfo> searchSchoolResults;

	TextView tipResult;

	private View searchBar;
	private EditText keywordInput;
	private ImageView deleteButton;
	private ImageView speechButton;

	private View grayBackground;

	LocationHelper locationHelper;

	/**
	 * Adapter's backing list, top to bottom: nearby section (once added at index 0), locate
	 * section (while shown), country section.
	 */
	private ArrayList<SectionItem<NamedInfo, String>> sectionList;
	private SectionItem<NamedInfo, String> locateSection;
	private List<NamedInfo> cityList;
	List<NamedInfo> nearbySchools;
	private SectionItem<NamedInfo, String> nearbySection;
	private SchoolSectionAdapter listAdapter;

	/**
	 * updateLetterIndex closes the pull-to-refresh header only while this is set;
	 * refreshLocationState clears it when a refresh starts.
	 */
	boolean needsRefresh = false;
	/**
	 * Set by loadCityList when cityList ends up non-empty; it decides whether the loading view
	 * stays and whether nearby results are shown.
	 */
	private boolean hasCities = false;
	boolean pendingNearby = false;
	private CustomDialog wifiDialog = null;
	private View wifiDialogView = null;
	SectionItem<NamedInfo, String> countrySection;

	// Entry points for the listener classes of this package.
	static void onLetterSelected(SchoolDistrictActivity activity, char letter) {
		activity.scrollToLetter(letter);
	}

	static void onLocationReceived(SchoolDistrictActivity activity,
			double latitude, double longitude) {
		activity.requestAddress(latitude, longitude);
	}

	static void onLocateFailed(SchoolDistrictActivity activity, int errType) {
		activity.showLocateError(errType);
	}

	static void addSchoolSorted(SchoolDistrictActivity activity,
			List<SchoolInfo> schools, SchoolInfo school) {
		activity.insertSorted(schools, school);
	}

	/**
	 * Selects the first entry whose pinyin starts with the letter. The rows above the country
	 * section's entries are added. Entries with empty pinyin are skipped, and if
	 * nothing matches the selection stays where it is.
	 */
	private void scrollToLetter(char letter) {
		// Example: with 30 entries and a list count of 33, a match at index 0 selects row 3.
		for (int i = 0; i < cityList.size(); ++i) {
			NamedInfo cityInfo = cityList.get(i);
			String pinyin = null;
			if (cityInfo instanceof CityInfo) {
				pinyin = ((CityInfo) cityInfo).getPinyin();
			} else if (cityInfo instanceof SchoolInfo) {
				pinyin = ((SchoolInfo) cityInfo).getPinyin();
			}
			if (!StringUtil.isEmpty(pinyin) && letter == pinyin.charAt(0)) {
				resultList.setSelection(i + resultList.getCount() - cityList.size());
				break;
			}
		}
	}

	/**
	 * cityList is shared with countrySection, so it is refilled in place rather than replaced.
	 */
	final void loadCityList() {
		cityList.clear();
		// If no cities come back, the school list is used instead, so cityList may hold SchoolInfo
		// entries; the letter code handles both types.
		List<CityInfo> cities = CityDao.getInstance(this).getCityList(1);
		if (cities != null) {
			cityList.addAll(cities);
		}
		if (cities == null || cities.isEmpty()) {
			List<SchoolInfo> schools = SchoolDao.getInstance(getApplicationContext())
					.getSchoolList(-1);
			if (schools != null && !schools.isEmpty()) {
				cityList.addAll(schools);
			}
		}

		// Sections are added and locating is started only on the first load, so reloads do not add
		// countrySection twice.
		if (sectionList.size() == 0) {
			sectionList.add(countrySection);
			// Inserted at index 0 so the locate row sits above the country section.
			if (AppConfig.LOCATE_ENABLED) sectionList.add(0, locateSection);
			refreshSections();

			if (AppConfig.LOCATE_ENABLED) {
				handleLocationPermission(true);
			}
		}
		hasCities = cityList.size() > 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The child's result code is passed on before branching, so an OK from a child reaches
		// this screen's caller.
		setResult(resultCode);

		// Codes 1 and 2 come from the city, search and school screens; an OK there means a choice
		// was made, so this screen closes too.
		if (requestCode == 1 || requestCode == 2) {
			if (resultCode == RESULT_OK) {
				finish();
				overridePendingTransition(R.anim.scale_in_left,
						R.anim.slide_out_right);
			}
		} else if (requestCode == REQUEST_LOCATION_SETTINGS) {
			// Runs whatever the result code, since the settings screen gives no useful result.
			wifiDialog.dismiss();
			startLocating();
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				overridePendingTransition(R.anim.scale_in_left,
						R.anim.slide_out_right);
			}
		} else if (requestCode == 4) {
			if (resultCode == RESULT_OK && data != null) {
				// Setting the speech text fires afterTextChanged, which runs the search.
				String keywords = data.getStringExtra("result");
				keywordInput.setText(keywords);
			}
		}
	}

	/**
	 * Must run before the rest of onCreate, which uses the views and search lists set up here. The
	 * search list and gray background start hidden.
	 */
	public void initViews() {
		setContentView(R.layout.school_district);

		searchCityResults = new ArrayList<NamedInfo>();
		searchSchoolResults = new ArrayList<SchoolInfo>();

		loadingView = findViewById(R.id.pbWait);

		letterBar = (SchoolLettersLinearLayout) findViewById(R.id.llLetters);

		findViewById(R.id.btnDone).setOnClickListener(this);

		findViewById(R.id.ivSearch).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.school_area);

		tipResult = (TextView) findViewById(R.id.tv_tip_result);

		grayBackground = findViewById(R.id.grayBg);
		grayBackground.setVisibility(View.GONE);

		searchList = (ListView) findViewById(R.id.searchList);
		searchList.setVisibility(View.GONE);
		searchAdapter = new SearchResultAdapter(this, searchCityResults);
		searchList.setAdapter(searchAdapter);
		searchList.setOnItemClickListener(new SearchItemClickListener(this));
		searchBar = findViewById(R.id.searchBar);

		speechButton = (ImageView) searchBar.findViewById(R.id.ivSpeech);
		keywordInput = (EditText) searchBar.findViewById(R.id.etKeyword);
		deleteButton = (ImageView) searchBar.findViewById(R.id.ivDelete);

		keywordInput.clearFocus();

		deleteButton.setOnClickListener(this);
		speechButton.setOnClickListener(this);
		keywordInput.setOnEditorActionListener(this);
		keywordInput.addTextChangedListener(this);

		// Built here so handleLocationPermission can show it without a null check failing later.
		ensureWifiDialog();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnDone) {
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
		} else if (id == R.id.ivSearch) {
			Intent intent = new Intent(this, SelectSchoolActivity.class);
			intent.putExtra("forSearch", true);
			startActivityForResult(intent, 1);

			overridePendingTransition(R.anim.slide_in_right,
					R.anim.scale_out_left);
		} else if (id == R.id.ivDelete) {
			// Clearing the text fires afterTextChanged with blank text, which empties the search
			// results.
			keywordInput.setText("");
			hideKeyboard(v);
		} else if (id == R.id.ivSpeech) {
			Intent intent = new Intent(this, SpeechActivity.class);
			startActivityForResult(intent, 4);
		}
	}

	@Override
	public void onRefresh() {
		refreshLocationState();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The sections and cityList must exist before loadCityList, which adds countrySection to
		// sectionList on its first run.
		super.onCreate(savedInstanceState);
		initViews();

		locateSection = new SectionItem<NamedInfo, String>(
				getString(R.string.auto_locate_your_location));
		sectionList = new ArrayList<SectionItem<NamedInfo, String>>();

		nearbyList = new ArrayList<NamedInfo>();
		nearbySchools = new ArrayList<NamedInfo>();
		nearbySection = new SectionItem<NamedInfo, String>(
				getString(R.string.schools_near_by), nearbySchools);

		cityList = new ArrayList<NamedInfo>();
		// Wraps cityList itself, so loadCityList refilling the list in place updates this section.
		countrySection = new SectionItem<NamedInfo, String>(
				getString(R.string.country_citys), cityList);

		resultList = (PullToRefreshListView) findViewById(R.id.list);
		resultList.setOnItemClickListener(this);
		resultList.initRefreshHeader();
		resultList.setOnRefreshListener(this);

		listAdapter = new SchoolSectionAdapter(sectionList, this);
		resultList.setAdapter(listAdapter);

		locationHelper = LocationHelper.getInstance(this);

		if (AppConfig.LOCATE_ENABLED) {
			locationHelper.register(locationListener, APP_KEY);
			locationHelper.start();
			listAdapter.setLocateEnabled(true);
		} else {
			listAdapter.setLocateEnabled(false);
		}
		SchoolSyncManager schoolSyncManager = SchoolSyncManager
				.getInstance(SchoolDistrictActivity.this);
		// While a sync is running, only the loading view is shown and the data waits for
		// CitySyncCallback. Otherwise a sync starts and cached cities show at once, with loading
		// visible only if the cache is empty.
		if (schoolSyncManager.isSyncing()) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			schoolSyncManager.sync("provinces", "Y");
			loadCityList();
			if (hasCities) {
				loadingView.setVisibility(View.GONE);
			} else {
				loadingView.setVisibility(View.VISIBLE);
			}
		}
		// Set in both branches, after the sync call.
		schoolSyncManager.setCallback(new CitySyncCallback(this));

		letterBar.setScrollListener(new LetterScrollListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		updateLetterIndex();
	}

	/**
	 * Pull-to-refresh starts a fresh provinces sync with its own callback. If a sync is already
	 * running, the letter bar is rebuilt and loading hidden at once instead.
	 */
	private void refreshLocationState() {
		needsRefresh = false;
		final SchoolSyncManager schoolSyncManager = SchoolSyncManager
				.getInstance(SchoolDistrictActivity.this);
		if (!schoolSyncManager.isSyncing()) {
			schoolSyncManager.setCallback(new RefreshSyncCallback(this));
			schoolSyncManager.syncWithDefault("provinces", "Y");
		} else {
			updateLetterIndex();
			hideLoading();
		}
	}

	final void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Redraws the list after any section change; while the locate section is present its text is
	 * reset with null.
	 */
	final void refreshSections() {
		listAdapter.notifyDataSetChanged();
		if (sectionList.contains(locateSection)) {
			listAdapter.setLocationText(null, true);
		}
	}

	final void updateLetterIndex() {
		if (resultList.isRefreshing() && needsRefresh) {
			resultList.onRefreshComplete();
		}
		// Rebuilt from scratch in cityList order. An entry with no pinyin gets one from its name.
		letterBar.removeAllViews();
		for (NamedInfo cityInfo : cityList) {
			String pinyin = null;
			if (cityInfo instanceof CityInfo) {
				pinyin = ((CityInfo) cityInfo).getPinyin();
			} else if (cityInfo instanceof SchoolInfo) {
				pinyin = ((SchoolInfo) cityInfo).getPinyin();
			}
			if (pinyin == null) {
				pinyin = PinyinUtil.toPinyin(cityInfo.getName());
			}
			if (pinyin != null && pinyin.length() > 1) {
				letterBar.addLetter(pinyin.charAt(0));
			}
		}
	}

	/**
	 * Built once and reused. setCancelable(false) keeps Back from closing it, so one of its two
	 * buttons must be pressed.
	 */
	private void ensureWifiDialog() {
		if (wifiDialog == null) {
			wifiDialog = new CustomDialog(this);
			wifiDialogView = getLayoutInflater().inflate(
					R.layout.dialog_wifi_setting, null);
			wifiDialog.setView(wifiDialogView);
			wifiDialog.setPositiveButton(R.string.setting,
					new SettingButtonListener(this)).setNegativeButton(
					R.string.i_know, new KnowButtonListener(this));
			wifiDialog.setCancelable(false);
		}
	}

	public final void openLocationSettings() {
		Intent i = new Intent();
		i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Started for a result so returning from settings lands in the REQUEST_LOCATION_SETTINGS
		// branch of onActivityResult.
		startActivityForResult(i, REQUEST_LOCATION_SETTINGS);
	}

	private void requestAddress(double latitude, double longitude) {
		String url = String.format(WebUrls.GET_ADDRESS_URL, latitude,
				longitude);
		// Any earlier address task is cancelled and detached first, so only the newest lookup can
		// report back.
		cancelLocating();
		geocoder = new GetAddressTask(this);
		geocoder.setListener(new AddressResultListener(this));
		geocoder.start(url);
	}

	GetAddressTask geocoder = null;
	private SchoolLocationListener locationListener = new SchoolLocationListener(this);

	final void onLocationFinished() {
		// The locate row goes away once locating ends; nearby schools replace it only when results
		// are pending and cities are loaded.
		sectionList.remove(locateSection);
		if (pendingNearby && hasCities) {
			showNearbySchools(nearbyList);
		}
		refreshSections();
	}

	private void showLocateError(int errType) {
		String err = getString(R.string.cannot_find_schools_near_by);
		// A network error shows the no-network message; every other type shows "cannot find schools".
		if (errType == 0) {
			err = getString(R.string.cannot_find_schools_near_by);
		} else if (errType == GetAddressTask.ERROR_NETWORK) {
			err = getString(R.string.no_network);
		}
		String title = getString(R.string.fail_locate_your_location);
		listAdapter.setLocationText(title, true);
		listAdapter.setLocated(false);
		listAdapter.setLocateEnabled(false);
		locateSection.setTitle(title);
		refreshSections();

		ToastUtil.show(SchoolDistrictActivity.this, err);
	}

	private void cancelLocating() {
		if (geocoder != null) {
			if (!geocoder.isFinished()) {
				geocoder.cancel(true);
			}
			// Detaching the listener means even a task that already finished cannot call back into
			// this activity.
			geocoder.setListener(null);
			geocoder = null;
		}
	}

	private void showNearbySchools(List<NamedInfo> nearby) {
		// Measured on the input, so a non-empty input whose entries are all skipped still adds the
		// nearby section.
		boolean hasResults = nearby.size() > 0;

		nearbySchools.clear();
		// SchoolInfo entries are always kept. A CityInfo is kept only when it is the sole entry,
		// after its pinyin is looked up by name; for [city, school] only the school is kept.
		for (NamedInfo each : nearby) {
			if (each instanceof SchoolInfo) {
				nearbySchools.add(each);
			} else if (nearby.size() == 1 && each instanceof CityInfo) {
				((CityInfo) each).setPinyin(CityDao.getInstance(this).getPinyin(
						each.getName()));
				nearbySchools.add(each);
			}
		}

		if (hasResults) {
			// The section is added at index 0 once; later calls just refill nearbySchools.
			if (!sectionList.contains(nearbySection)) {
				sectionList.add(0, nearbySection);
			}
			refreshSections();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any of these keyboard actions searches the current text. Returning false lets the
		// default handling run too.
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_GO
				|| actionId == EditorInfo.IME_NULL
				|| actionId == EditorInfo.IME_ACTION_NEXT
				|| actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_SEND) {
			search(keywordInput.getText().toString());
			hideKeyboard(v);
		}
		return false;
	}

	/**
	 * Inserts before the first entry whose pinyin is greater, or appends. Equal pinyin goes after
	 * existing entries. Example: [a, c] with b gives [a, b, c]. Existing and new entries need
	 * non-null pinyin, or compareTo throws.
	 */
	private void insertSorted(List<SchoolInfo> schools, SchoolInfo school) {
		if (schools.size() == 0) {
			schools.add(school);
			return;
		}
		for (int i = 0; i < schools.size(); i++) {
			if (schools.get(i).getPinyin().compareTo(school.getPinyin()) > 0) {
				schools.add(i, school);
				return;
			}
		}
		schools.add(school);
	}

	private void search(String keywords) {
		tipResult.setVisibility(View.GONE);
		searchCityResults.clear();
		searchSchoolResults.clear();
		final SchoolListManager schoolListManager = SchoolListManager
				.getInstance(this);
		// Blank text detaches the search callback and hides loading instead of searching.
		if (TextCheckUtil.isBlank(keywords)) {
			schoolListManager.setCallback(null);
			loadingView.setVisibility(View.GONE);
			searchAdapter.notifyDataSetChanged();
		} else {
			searchAdapter.notifyDataSetChanged();
			loadingView.setVisibility(View.VISIBLE);
			// Starts the search first, then attaches SearchResultCallback for its results.
			schoolListManager.syncWithDefault("searchWord", keywords);
			schoolListManager.setCallback(new SearchResultCallback(this,
					schoolListManager));
		}
	}

	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Any edit, clearing included, swaps the main list for the search list; onBackPressed
		// swaps them back.
		searchList.setVisibility(View.VISIBLE);
		resultList.setVisibility(View.GONE);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every change searches, so each keystroke starts a new search.
		search(s.toString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Removes pull-to-refresh header rows from the position. With one header, position 1 gives
		// pos 0, which the tag branch ignores.
		int pos = position - resultList.getHeaderViewsCount();
		if (view instanceof IndexPathView) {
			IndexPath p = ((IndexPathView) view).getIndexPath();
			// Tapping an index-path row in section 0 or 1 restarts locating.
			if (p != null && p.getSection() <= 1) {
				startLocating();
			}
		} else if (pos > 0 && view.getTag() != null) {
			NamedInfo item = (NamedInfo) view.getTag();
			if (item instanceof CityInfo) {
				onCitySelected((CityInfo) item);
			} else if (item instanceof SchoolInfo) {
				onSchoolSelected((SchoolInfo) item);
			}
		}
	}

	private void onSchoolSelected(SchoolInfo school) {
		// The school and its ids are stored before login opens. The area comes from the cache and
		// may be null.
		SchoolDao.getInstance(getApplicationContext())
				.saveSchool(school);
		AreaInfo areaInfo = AreaDao.getInstance(getApplicationContext())
				.getAreaInfo(school.getAreaId());
		Intent intent = new Intent(this, SchoolLoginActivity.class);
		intent.putExtra("schoolInfo", school);
		intent.putExtra("areaInfo", areaInfo);
		intent.putExtra("isFromSelectSchoolActivity", true);
		SchoolPreferences.setSchoolId(this,
				school.getId());
		SchoolPreferences.setAreaId(this, school.getAreaId());
		// Request code 1, so an OK from login also closes this screen in onActivityResult.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	private void onCitySelected(CityInfo cityInfo) {
		int id = cityInfo.getId();
		String name = cityInfo.getName();
		// The city's sort index is sent as the province id.
		int provinceId = cityInfo.getSortIndex();

		Intent intent = new Intent(this, SelectSchoolActivity.class);
		intent.putExtra("cityId", id);
		intent.putExtra("provinceId", provinceId);
		intent.putExtra("cityName", name);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	private void handleLocationPermission(boolean shouldEdit) {
		// When checking is asked for and GPS is off, the settings dialog is shown instead of
		// locating.
		if (shouldEdit) {
			if (wifiDialog == null) {
				ensureWifiDialog();
			}
			if (!isGpsEnabled(this)) {
				wifiDialog.show();
			} else {
				startLocating();
			}
		} else {
			startLocating();
		}
	}

	public final static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isGpsEnabled = false;
		try {
			isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isGpsEnabled;
	}

	/**
	 * Starts a location request and shows the locating title. Locate taps stay disabled until a
	 * result or error arrives.
	 */
	final void startLocating() {
		locationHelper.requestLocation();
		String title = getString(R.string.locating_your_location);
		listAdapter.setLocationText(title, true);
		listAdapter.setLocated(false);
		listAdapter.setLocateEnabled(false);
		locateSection.setTitle(title);
		refreshSections();
	}

	@Override
	public void onBackPressed() {
		// While search is showing, Back clears it and returns to the main list instead of leaving
		// the screen.
		if (searchList.getVisibility() == View.VISIBLE
				|| tipResult.getVisibility() == View.VISIBLE) {
			keywordInput.setText("");
			hideKeyboard(searchList);
			searchList.setVisibility(View.GONE);
			tipResult.setVisibility(View.GONE);
			letterBar.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SchoolSyncManager schoolSyncManager = SchoolSyncManager
				.getInstance(this);
		// Detaching the callback keeps a sync that finishes later from reaching this destroyed
		// activity.
		schoolSyncManager.setCallback(null);
		locationHelper.stop();
	}

}
