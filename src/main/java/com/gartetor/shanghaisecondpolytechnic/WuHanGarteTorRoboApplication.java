/*
 * Configures the whole app for this school through a static initializer that assigns shared static
 * settings in ClientConfig, AppConfig, AppGlobal and other config classes when the class is first
 * loaded, before any instance exists. The settings name activity, service and manager classes by
 * string, define content provider URIs and storage paths, and switch features on or off. Several
 * values are derived from ones assigned earlier in the block, so the order of assignments matters.
 */
package com.gartetor.shanghaisecondpolytechnic;

import android.net.Uri;
import android.os.Environment;

import com.chaoxing.core.util.ActivityActions;
import com.chaoxing.util.AppConfig;
import com.chaoxing.util.TabSettings;
import com.chaoxing.video.util.VideoConfig;
import com.gartetor.BaseApplication;
import com.gartetor.push.PushConfig;
import com.gartetor.scholarship.ScholarshipConfig;
import com.gartetor.util.ClientConfig;
import com.gartetor.util.HomeTabs;
import com.gartetor.weibo.UpdateChecker;

import java.io.File;

public class WuHanGarteTorRoboApplication extends BaseApplication {

	static {
		ClientConfig.versionName = "6.2.8";
		ClientConfig.productId = 47;
		// 1880 matches the folder in the default logo path used by LogoSecondPolytechnicActivity.
		ClientConfig.unitId = 1880;
		/** 客户端标识 */
		ClientConfig.clientType = "androidphone";
		/**短连接地址*/
		com.gartetor.AppGlobal.shortUrlEnabled = false;
		/**登陆成功后不是自动加载图书馆信息*/
		com.gartetor.AppGlobal.autoLoadLibraryInfo = false;
		/* 应用程序数据存储路径 */
		AppConfig.dataPathEnabled = true;
		/**用于检查最新版本*/
		UpdateChecker.apkUrl="http://mc.m.reader.example/apis/other/apk.jspx?apkid="+"com.gartetor.shanghaisecondpolytechnic";
		AppConfig.appDirName = "appdata/campuslibrary";
		// Resolved once from external storage at class load. usersPath and videoDir below are
		// built from it, so it must be set before them.
		AppConfig.appDir = new File(Environment.getExternalStorageDirectory(), AppConfig.appDirName);
		AppConfig.userAgent = "SSREADER/3.9.4.2010_ANDROID_2.6";
		AppConfig.readerUserAgent = "android2.2_SSREADER/4.0.0.0001";
		/* 数据库配置 */
		AppConfig.authority = "com.gartetor.shanghaisecondpolytechnic.dao";
		/*自动加载展示数据*/
		com.gartetor.AppGlobal.autoLoadData=true;
		/* 全局常量配置 */
		com.gartetor.AppGlobal.loadNextPageAction="com.gartetor.shanghaisecondpolytechnic.loadNextPageAction";
		com.gartetor.AppGlobal.notifyDataAction="com.gartetor.shanghaisecondpolytechnic.notifyDataAction";
		/**发现首页可以点击更多进行跳转*/
        ScholarshipConfig.showMore = true;
		/* 阅读器 */
        AppConfig.readerClassName = "com.gartetor.shanghaisecondpolytechnic.reader.ReaderEx";
        /* 包名前缀*/
        AppConfig.packageName = "com.gartetor.shanghaisecondpolytechnic";
        /* 中转启动器   */
		AppConfig.pathRequestClassName = "com.gartetor.shanghaisecondpolytechnic.PathRequestActivity";
		/* 书架 */
		AppConfig.bookShelfClassName = "com.gartetor.shanghaisecondpolytechnic.BookShelf";
		AppConfig.httpServiceClassName="com.gartetor.shanghaisecondpolytechnic.HttpAsyncService";
		AppConfig.downloadManagerClassName="com.gartetor.shanghaisecondpolytechnic.SsreaderBookDownloadManager";
		AppConfig.uploadManagerClassName="com.gartetor.shanghaisecondpolytechnic.SsreaderBookUploadManager";
		// The main screen is the bookshelf class, so this line must follow the bookShelfClassName
		// assignment.
		AppConfig.mainClassName=AppConfig.bookShelfClassName;
		 /* rss下载service */
		AppConfig.rssDownloadServiceClassName = "com.gartetor.shanghaisecondpolytechnic.logic.RssDownloadService";
        
        AppConfig.booksUri = Uri.parse("content://" +AppConfig.authority + "/books");
        
        AppConfig.bookUri = Uri.parse("content://" + AppConfig.authority + "/book/");
        AppConfig.bookPathUri = Uri.parse("content://" + AppConfig.authority + "/bookpath");
        AppConfig.bookMd5Uri = Uri.parse("content://" + AppConfig.authority + "/book/md5/");

        AppConfig.shelfSimpleBooksUri = Uri.parse("content://" + AppConfig.authority + "/shelf/simple/books");
        AppConfig.shelfSimpleBookUri = Uri.parse("content://" + AppConfig.authority + "/shelf/simple/book/");

        AppConfig.shelfBooksUri = Uri.parse("content://" + AppConfig.authority + "/shelf/books");
        AppConfig.shelfBookUri = Uri.parse("content://" + AppConfig.authority + "/shelf/book/");

        /* 新用户数据存储路径 */
        AppConfig.usersPath = AppConfig.appDir.getAbsolutePath() + "/Users/";
        AppConfig.buglyEnabled=false;
        AppConfig.fixChapterLoading=true;
        /* 微信分享 */
        com.chaoxing.share.ShareConfig.weixinAppId="YOUR_WECHAT_APP_ID";
        /**视频文件目录*/
        VideoConfig.videoDir=AppConfig.appDir.getAbsolutePath()+"/video";
        PushConfig.mainActivityClassName="com.gartetor.ui.MainActivity";
        /**用于跳转登录*/
        com.gartetor.AppGlobal.loginActivityClassName="com.gartetor.shanghaisecondpolytechnic.SecondPolytechnicLoginActivity";
        TabSettings.tabClass=HomeTabs.class;
        /**自定义广播action*/
        ActivityActions.startAction="com.gartetor.shanghaisecondpolytechnic.startactivity";
        ActivityActions.stopAction="com.gartetor.shanghaisecondpolytechnic.stopactivity";
      //学校不为空调启动接口
        ScholarshipConfig.startWhenSchoolSet=true;
        // Built from packageName, so it depends on that assignment earlier in this block.
        ScholarshipConfig.webAppViewerClassName=AppConfig.packageName+".WebAppViewer";
        
	}
}
