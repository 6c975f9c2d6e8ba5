/*
 * Carries the local path of the image to share; SharePopupWindow.initShareParams copies it into
 * ShareSDK's share parameters.
 */
package com.belvedex.sharesdk.wxapi;

/**
 * 分享的内容
 */
public class ShareModel {
	private String imagePath;
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
