// Stand-in for the share SDK's share record.
package com.chaoxing.share.bean;

public class ShareBean {
	public int type;
	public String url, title, content, imageUrl;

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
