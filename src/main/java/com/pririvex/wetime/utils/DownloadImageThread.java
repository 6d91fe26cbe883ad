/*
 * Downloads one image URL into a local file on its own thread; callers pass both paths to the
 * constructor and then call start.
 */
package com.pririvex.wetime.utils;

import com.pririvex.wetime.bitmapfun.ImageFetcher;

import java.io.File;

/**
 * 下载第三方登录的头像，保存到savePath
 */
public class DownloadImageThread extends Thread {

	private String imageUrl;
	private String savePath;

	public DownloadImageThread(String flag, String imageUrl, String savePath) {
		this.imageUrl = imageUrl;
		this.savePath = savePath;
	}

	public void run() {
		super.run();
		ImageFetcher.downloadUrlToFile(imageUrl, new File(savePath));
	}
}
