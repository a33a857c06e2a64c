/*
 * Lists the schools of one city, or every school when opened for search, and keeps the letter
 * index strip in step with the list. onCreate wires up the adapter, the letter strip and the click
 * listener, then starts a loader thread. refreshList reads the local database and rebinds both the
 * list and the letters. When a child screen returns RESULT_OK, this screen passes the result up
 * and closes.
 */
package com.gartetor.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chaoxing.core.BaseActivity;
import com.gartetor.R;
import com.gartetor.document.NamedInfo;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.widget.SchoolLettersLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校：先显示本地的学校，再同步该省份的数据后刷新
 */
public class SelectSchoolActivity extends BaseActivity {
	boolean syncFinished;
	boolean destroyed;
	View progressView;
	SelectSchoolHandler handler;
	SchoolAdapter adapter;
	List<Integer> schoolHistory = new ArrayList<Integer>();
	private ListView listView;
	private SchoolLettersLinearLayout letters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_school);
		progressView = findViewById(R.id.pbWait);
		String title = getIntent().getStringExtra("cityName");
		((TextView) findViewById(R.id.tvTitle)).setText(title == null ? getString(R.string.school_area) : title);
		letters = (SchoolLettersLinearLayout) findViewById(R.id.llLetters);
		letters.setScrollListener(new LetterSelectListener(this));
		adapter = new SchoolAdapter(this, new ArrayList<NamedInfo>());
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SchoolItemClickListener(this));
		handler = new SelectSchoolHandler(this);
		new LoadSchoolsThread(this).start();
	}

	List<NamedInfo> loadSchools() {
		// forSearch overrides cityId with -1, which the DAO treats as all schools. A missing
		// cityId extra also defaults to -1.
		int cityId = getIntent().getBooleanExtra("forSearch", false) ? -1 : getIntent().getIntExtra("cityId", -1);
		// Copying into an ArrayList<NamedInfo> widens the element type, since a List<SchoolInfo>
		// cannot be passed where a List<NamedInfo> is expected.
		return new ArrayList<NamedInfo>(SchoolDao.getInstance(getApplicationContext()).getSchoolList(cityId));
	}

	void showSchools(List<NamedInfo> schools) {
		// clear and addAll change the list the adapter was built with, which is the same object as
		// its items field, so getView reads the new schools.
		adapter.clear();
		adapter.addAll(schools);
		letters.removeAllViews();
		for (NamedInfo school : schools) {
			// addLetter is called once per school in list order, so an initial shared by several
			// schools reaches it once for each of them.
			letters.addLetter(letterOf(school));
		}
	}

	void refreshList() {
		showSchools(loadSchools());
	}

	/**
	 * Selects the first row whose initial matches. Because the DAO sorts by pinyin, that row
	 * starts the letter's block. When nothing matches, the list stays where it is.
	 */
	void scrollToLetter(char letter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (letterOf(adapter.getItem(i)) == letter) {
				listView.setSelection(i);
				return;
			}
		}
	}

	private static char letterOf(NamedInfo school) {
		String pinyin = ((SchoolInfo) school).getPinyin();
		// Casts to SchoolInfo, so every adapter item must be one. Null or empty pinyin maps to
		// '#'; otherwise the first character is upper-cased, so "beijing" gives 'B'.
		return pinyin == null || pinyin.length() == 0 ? '#' : Character.toUpperCase(pinyin.charAt(0));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
			// The transition is overridden after finish so it applies to this screen's exit.
			overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	protected void onDestroy() {
		// The flag is set before the superclass teardown runs.
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Keeps its own reference to the backing list so getView and getItems read the same objects
	 * the adapter holds.
	 */
	static class SchoolAdapter extends ArrayAdapter<NamedInfo> {
		final List<NamedInfo> items;

		SchoolAdapter(Context context, List<NamedInfo> items) {
			super(context, android.R.layout.simple_list_item_1, items);
			this.items = items;
		}

		List<NamedInfo> getItems() {
			return items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super.getView(position, convertView, parent);
			view.setText(items.get(position).getName());
			return view;
		}
	}
}
