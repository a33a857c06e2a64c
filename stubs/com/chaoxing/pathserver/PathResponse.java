// Stand-in for the book path server's answer: the fields of the book protocol's query.
package com.chaoxing.pathserver;

import java.io.Serializable;
import java.util.HashMap;

public class PathResponse implements Serializable {

	private final HashMap<String, String> query;

	public PathResponse(HashMap<String, String> query) {
		this.query = query;
	}

	static int toInt(String s) {
		return s != null && s.matches("-?\\d+") ? Integer.parseInt(s) : -1;
	}

	public String getTitle() {
		return query.get("title");
	}

	public String getAuthor() {
		return query.get("author");
	}

	public String getSsid() {
		return query.get("ssid");
	}

	public String getPublisher() {
		return query.get("publisher");
	}

	public String getPublishDate() {
		return query.get("publishdate");
	}

	public int getPageNum() {
		return toInt(query.get("pagenum"));
	}

	public String getPdzUrl() {
		return query.get("pdzurl");
	}

	public String getBookFormat() {
		return query.get("bookformat");
	}
}
