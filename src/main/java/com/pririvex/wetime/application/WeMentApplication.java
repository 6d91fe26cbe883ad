/*
 * Keeps app-wide state in public static fields that other screens read and write, such as the gift
 * list the treasure hunt screen checks. At startup it sets the default typeface and creates a
 * location client with its listener attached. The client is not started here.
 */
package com.pririvex.wetime.application;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.pririvex.wetime.activity.MainActivity;
import com.pririvex.wetime.model.Gifts;
import com.pririvex.wetime.model.Notice;

import java.util.LinkedList;

public class WeMentApplication extends Application {

	// 当前定位与上次加载标签时的经纬度
	public static double currentLat, currentLng;
	public static double lastLat, lastLng;
	public static boolean exitflag;
	public static boolean isNeedInitial;
	// 收藏的id，以逗号分隔，由FavoriteUtils填写
	public static String favorid = "";
	public static String giftMsg;
	public static String sharecontent = "";
	public static int AddCommentNum;
	public static LinkedList<Gifts> GiftsList = new LinkedList<Gifts>();
	public static LinkedList<Notice> ntList = new LinkedList<Notice>();

	public Typeface typefaceAll;
	public LocationClient mLocationClient;
	private Handler han;

	@Override
	public void onCreate() {
		super.onCreate();
		// 没有指定字体文件，使用系统默认字体
		typefaceAll = Typeface.DEFAULT;
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	/**
	 * Must be set before the first location result arrives, because results are sent to this
	 * handler. The latest call replaces the earlier handler.
	 */
	public void setHan(Handler han) {
		this.han = han;
	}

	/**
	 * 定位结果：记下经纬度，把地址发给界面(MESSAGE_LOCALADDRESS)，再通知界面显示地址(8)
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stored in the statics before any message is sent, so the handler can already read
			// them.
			currentLat = location.getLatitude();
			currentLng = location.getLongitude();
			Message msg = han.obtainMessage();
			msg.what = MainActivity.MESSAGE_LOCALADDRESS;
			msg.obj = location.getAddrStr();
			han.sendMessage(msg);
			han.sendEmptyMessage(8);
		}
	}
}
