/*
 * Holds fixed format strings for server queries, whose %s slots are filled in order by
 * String.format, as BookDetailActivity does.
 */
package com.gartetor;

public class WebUrls {
	/**根据经纬度获取附近的学校，%s为纬度，%s为经度*/
	public static final String GET_ADDRESS_URL = "http://mc.m.reader.example/apis/unit/nearSchools.jspx?lat=%s&lng=%s";
	/**图书详情，%s为d，%s为dxNumber，%s为是否中文*/
	public static final String BOOK_DETAIL_URL = "http://mc.m.reader.example/apis/book/detail.jspx?d=%s&dxNumber=%s&isChinese=%s";
}
