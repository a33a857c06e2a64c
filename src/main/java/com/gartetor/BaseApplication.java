package com.gartetor;

import android.app.Application;

/**
 * 应用的基类，各学校的应用在静态块中设置自己的配置
 */
public class BaseApplication extends Application {
}
