// Stand-in for the outside library's book downloader: shelves a book and fetches its pdzUrl to a file.
package com.chaoxing.download.book;

import android.content.Context;

import com.chaoxing.dao.ShelfDao;
import com.chaoxing.document.Book;
import com.chaoxing.video.util.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BookDownloader {

	private final Map<String, String> urls = new HashMap<String, String>();
	private ExecutorService executor;

	public void init(Context context) {
		executor = Executors.newSingleThreadExecutor();
	}

	public void release() {
		executor.shutdown();
	}

	public void addToShelf(Book book, ShelfDao shelfDao, Object listener) {
		shelfDao.insert(book);
		urls.put(String.valueOf(book.ssid), book.pdzUrl);
	}

	public void download(Context context, String ssid, String cover, final String path) {
		final String url = urls.get(ssid);
		executor.execute(new Runnable() {
			public void run() {
				try {
					File file = new File(path);
					file.getParentFile().mkdirs();
					InputStream in = new URL(url).openStream();
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					in.close();
				} catch (Exception e) {
					LogUtil.error("download failed: " + url + " " + e);
				}
			}
		});
	}
}
