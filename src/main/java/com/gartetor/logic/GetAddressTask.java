/*
 * Fetches nearby-school data from a given url in the background, parses it with
 * SchoolDetailTask.parseSchoolContent and reports to a listener when done. The result is the
 * parsed schools, or the parsed cities when no school came back, and a failed fetch yields null.
 * onPostExecute maps null to ERROR_NETWORK, an empty list to ERROR_NOT_FOUND, and otherwise passes
 * the list on.
 */
package com.gartetor.logic;

import android.content.Context;

import com.gartetor.document.NamedInfo;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.CityInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.shanghaisecondpolytechnic.SchoolDetailTask;
import com.gartetor.task.BaseAsyncTask;
import com.gartetor.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Schools near a point (from the url), or the province alone when it holds none.
 */
public class GetAddressTask extends BaseAsyncTask {
	public static final int ERROR_NOT_FOUND = 1;
	public static final int ERROR_NETWORK = 2;

	public interface Listener {
		void onAddressResult(List<NamedInfo> nearby);

		void onAddressFailed(int errType);
	}

	private Listener listener;

	public GetAddressTask(Context context) {
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void start(String url) {
		execute(url);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		String content = NetUtil.getContent((String) params[0]);
		if (content == null) {
			return null;
		}
		List<AreaInfo> areas = new ArrayList<AreaInfo>();
		List<SchoolInfo> schools = new ArrayList<SchoolInfo>();
		List<CityInfo> cities = new ArrayList<CityInfo>();
		SchoolDetailTask.parseSchoolContent(content, areas, schools, cities);
		// Copying into a new ArrayList of NamedInfo gives both lists the same element type for the
		// caller.
		return new ArrayList<NamedInfo>(schools.isEmpty() ? cities : schools);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		List<NamedInfo> nearby = (List<NamedInfo>) result;
		if (listener == null) {
			return;
		}
		if (nearby == null) {
			listener.onAddressFailed(ERROR_NETWORK);
		} else if (nearby.isEmpty()) {
			listener.onAddressFailed(ERROR_NOT_FOUND);
		} else {
			listener.onAddressResult(nearby);
		}
	}
}
