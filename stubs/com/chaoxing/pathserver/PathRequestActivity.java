// Plain stand-in for the book path server: answers from the book protocol's own query.
package com.chaoxing.pathserver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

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
		setResult(RESULT_OK, new Intent().putExtra("usestyle", PathResponse.toInt(query.get("usestyle")))
				.putExtra("response", new PathResponse(query)).putExtra("bookProtocal", protocol));
		finish();
	}
}
