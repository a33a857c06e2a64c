// Plain stand-in for the outside library's book reader (its renderer is not rebuilt): shows which
// book it was asked to open, from the path answer it is handed.
package com.chaoxing.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.chaoxing.pathserver.PathResponse;

public class BookReader extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PathResponse book = (PathResponse) getIntent().getSerializableExtra("response");
		TextView text = new TextView(this);
		text.setText(book.getTitle() + "\n" + book.getAuthor() + "\n" + book.getPdzUrl());
		setContentView(text);
	}
}
