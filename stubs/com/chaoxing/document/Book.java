// Stand-in for the outside reader library's book record: only the members this app calls.
package com.chaoxing.document;

public class Book {
	public String title, author, ssid, publisher, publishdate, cover, bookProtocol, pdzUrl, classify;
	public int pageNum, bookType;

	public int getBookType() {
		return bookType;
	}

	public String getBookProtocol() {
		return bookProtocol;
	}

	public String getSsid() {
		return ssid;
	}
}
