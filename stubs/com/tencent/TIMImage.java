// Stand-in for the Tencent IM SDK: one stored copy of a message image, by its URL.
package com.tencent;

public class TIMImage {

	final String url;

	TIMImage(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
