package com.gartetor.util;

/**
 * 首页的标签页，由TabSettings.tabClass指向
 */
public class HomeTabs {
}
