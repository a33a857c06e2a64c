// Stand-in for the outside reader library's configuration: the fields the app's Application sets.
package com.chaoxing.util;

import android.net.Uri;

import java.io.File;

public class AppConfig {
	public static boolean dataPathEnabled, buglyEnabled, fixChapterLoading;
	public static String appDirName, userAgent, readerUserAgent, authority, readerClassName, packageName,
			pathRequestClassName, bookShelfClassName, httpServiceClassName, downloadManagerClassName,
			uploadManagerClassName, mainClassName, rssDownloadServiceClassName, usersPath;
	public static File appDir;
	public static Uri booksUri, bookUri, bookPathUri, bookMd5Uri, shelfSimpleBooksUri, shelfSimpleBookUri,
			shelfBooksUri, shelfBookUri;
}
