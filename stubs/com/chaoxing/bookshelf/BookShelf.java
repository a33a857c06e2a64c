// Plain stand-in for the outside library's bookshelf screen: lists the shelf's books.
package com.chaoxing.bookshelf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.chaoxing.dao.ShelfDao;
import com.chaoxing.document.Book;

import java.util.ArrayList;
import java.util.List;

public class BookShelf extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> titles = new ArrayList<String>();
		ShelfDao dao = new ShelfDao(this);
		for (Book book : dao.getAllshelfbooks()) {
			titles.add(book.title);
		}
		dao.close();
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		setContentView(list);
	}
}
