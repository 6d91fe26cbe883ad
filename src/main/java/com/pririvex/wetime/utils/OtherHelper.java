/*
 * Static helpers with no shared state. The blocking GET and POST share one connection setup and
 * one response reader, and the GET checks the network first. The rest cover spherical distance,
 * screen and view measuring, Wi-Fi and version lookups, and a network-error dialog that shows
 * itself. Both requests return the body only for status 200, return null otherwise, and let I/O
 * exceptions reach the caller.
 */
package com.pririvex.wetime.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.pririvex.wetime.model.WementWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OtherHelper {

	/**
	 * 同步POST请求（需在后台线程调用），返回响应内容，响应码不是200时返回null
	 */
	public static String beginPostRequest(String url, String requestContent, String accessToken,
			boolean isJson, boolean isUTF8) throws Exception {
		// The chosen charset encodes the body, is declared in Content-Type and also decodes the
		// reply.
		String charset = isUTF8 ? "UTF-8" : "ISO-8859-1";
		HttpURLConnection conn = openConnection(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("AccessToken", accessToken);
		conn.setRequestProperty("Content-Type", (isJson ? "application/json" : "application/x-www-form-urlencoded")
				+ ";charset=" + charset);
		OutputStream out = conn.getOutputStream();
		out.write(requestContent.getBytes(charset));
		out.close();
		return readResponse(conn, charset);
	}

	/**
	 * 同步GET请求（需在后台线程调用），没有网络或响应码不是200时返回null
	 */
	public static String beginGetRequest(String url, Context context) throws Exception {
		// Without an active network no connection is opened, so callers get the same null as for a
		// non-200 reply.
		if (!getNetWorkStatus(context)) {
			return null;
		}
		return readResponse(openConnection(url), "UTF-8");
	}

	private static HttpURLConnection openConnection(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Constants.HTTP_CONNECTION_TIME_OUT);
		conn.setReadTimeout(Constants.HTTP_SO_TIME_OUT);
		return conn;
	}

	private static String readResponse(HttpURLConnection conn, String charset) throws Exception {
		try {
			// Any other status, 201 or 304 included, yields null, and the finally block still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line is ended with a newline whatever terminator the server sent, so
				// "a\r\nb" comes back as "a\nb\n".
				sb.append(line).append("\n");
			}
			reader.close();
			return sb.toString();
		} finally {
			conn.disconnect();
		}
	}

	public static boolean getNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when there is no active network at all or when the active one reports itself
		// unavailable.
		return info != null && info.isAvailable();
	}

	/**
	 * 两点间的距离（米），按球面距离计算
	 */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		// Haversine formula with the radius written as 6378137 metres, and the arguments come
		// longitude first. Two points one degree of latitude apart on one meridian give a =
		// sin(0.5°) ≈ 0.0087265 and b = 0, which comes to about 111,319 m.
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat1 - radLat2) / 2);
		double b = Math.sin(Math.toRadians(lng1 - lng2) / 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getHH(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 测量控件的高度
	 */
	public static int getHeight(View view) {
		// UNSPECIFIED for both specs lets the view take its natural size, so the height ignores
		// any parent constraint.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredHeight();
	}

	public static WementWifiInfo getWifiInfo(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		WementWifiInfo wementWifiInfo = new WementWifiInfo();
		int ip = info.getIpAddress();
		wementWifiInfo.IpAddress = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
		wementWifiInfo.ssid = info.getSSID();
		wementWifiInfo.macAddress = info.getMacAddress();
		return wementWifiInfo;
	}

	public static String getVersionName(Context context) {
		String version = null;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 网络异常提示框，创建即显示
	 */
	public static class UnconnectedDialog {
		public UnconnectedDialog(Context context) {
			new AlertDialog.Builder(context).setMessage("网络异常，请稍后再试")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}
}
