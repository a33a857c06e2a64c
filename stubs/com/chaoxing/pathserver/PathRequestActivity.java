// Plain stand-in for the book path server: answers from the book protocol's own query, and opens
// the reader for a book that is not only added to the shelf (usestyle 2).
package com.chaoxing.pathserver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.chaoxing.util.AppConfig;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.net.URI;
import java.util.HashMap;

public class PathRequestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String protocol = getIntent().getStringExtra("bookProtocal");
		HashMap<String, String> query = new HashMap<String, String>();
		for (NameValuePair pair : URLEncodedUtils.parse(URI.create(protocol), "gbk")) {
			query.put(pair.getName(), pair.getValue());
		}
		int usestyle = PathResponse.toInt(query.get("usestyle"));
		PathResponse response = new PathResponse(query);
		if (usestyle != 2) {
			startActivity(new Intent(getIntent().getStringExtra("readerAction")).setClassName(this, AppConfig.readerClassName)
					.putExtra("bookProtocal", protocol).putExtra("response", response));
		}
		setResult(RESULT_OK, new Intent().putExtra("usestyle", usestyle)
				.putExtra("response", response).putExtra("bookProtocal", protocol));
		finish();
	}
}
