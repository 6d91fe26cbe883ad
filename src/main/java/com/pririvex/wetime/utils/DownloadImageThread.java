package com.pririvex.wetime.utils;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载第三方登录的头像，保存到savePath
 */
public class DownloadImageThread extends Thread {

	private String flag;
	private String imageUrl;
	private String savePath;

	public DownloadImageThread(String flag, String imageUrl, String savePath) {
		this.flag = flag;
		this.imageUrl = imageUrl;
		this.savePath = savePath;
	}

	public void run() {
		super.run();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(savePath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			Log.e("DownloadImageThread", flag + " " + e);
		}
	}
}
