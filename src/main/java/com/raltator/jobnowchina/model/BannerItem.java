package com.raltator.jobnowchina.model;

/**
 * One picture of the home banner and where a tap on it leads.
 */
public class BannerItem {

	private String imgUrl;
	private int linkType;
	private String linkUrl;

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
