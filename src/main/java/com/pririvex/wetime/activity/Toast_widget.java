/*
 * Builds and shows toasts whose view is a white 16sp label, centred on screen, on a drawable
 * background with the app-wide typeface. The int overload looks up a string resource and delegates
 * to the String overload. The three-argument overload passes its caller's value to setDuration,
 * while the others use a fixed 200. Each call creates a new Toast and a new TextView.
 */
package com.pririvex.wetime.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;

public class Toast_widget {

	public static void newToast(int stringId, Context context) {
		String toastString = context.getResources().getString(stringId);
		newToast(toastString, context);
	}

	public static void newToast(String toastString, Context context) {
		Toast toast = new Toast(context);// 创建一个Toast

		toast.setDuration(200);//设置显示时间
		toast.setGravity(Gravity.CENTER, 0, 0);//设置显示位置
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);//设置布局参数

		TextView textview = new TextView(context);//创建一个TextView

		textview.setPadding(20, 10, 20, 10);//参数用来设置内容和边界距离
		textview.setBackgroundResource(R.drawable.tishizujian);//设置背景
		textview.setLayoutParams(layoutparams);//加入前面创建的布局参数
		// 进行文字内容的设置
		textview.setTextSize(16f);//设置TextView的字体大小
		textview.setTextColor(Color.WHITE);//设置TextView的字体颜色

		textview.setGravity(Gravity.CENTER);//设置文字居中

		textview.setText(toastString);//在TextView里增加内容
		
		// The application context must be a WeMentApplication, or this cast throws
		// ClassCastException.
		WeMentApplication app = (WeMentApplication)context.getApplicationContext();
		Typeface tf = app.typefaceAll;//获得字体
		
		textview.setTypeface(tf);

		toast.setView(textview);//设置Toast的视图

		toast.show();//Show Toast
	}
	
	/**
	 * Same view as the two-argument form, with showmis passed unchanged to Toast.setDuration.
	 */
	public static void newToast(String toastString, Context context,int showmis) {
		Toast toast = new Toast(context);// 创建一个Toast

		toast.setDuration(showmis);//设置显示时间
		toast.setGravity(Gravity.CENTER, 0, 0);//设置显示位置
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);//设置布局参数

		TextView textview = new TextView(context);//创建一个TextView

		textview.setPadding(20, 10, 20, 10);//参数用来设置内容和边界距离
		textview.setBackgroundResource(R.drawable.tishizujian);//设置背景
		textview.setLayoutParams(layoutparams);//加入前面创建的布局参数
		// 进行文字内容的设置
		textview.setTextSize(16f);//设置TextView的字体大小
		textview.setTextColor(Color.WHITE);//设置TextView的字体颜色

		textview.setGravity(Gravity.CENTER);//设置文字居中

		textview.setText(toastString);//在TextView里增加内容
		
		WeMentApplication app = (WeMentApplication)context.getApplicationContext();
		Typeface tf = app.typefaceAll;//获得字体
		
		textview.setTypeface(tf);

		toast.setView(textview);//设置Toast的视图

		toast.show();//Show Toast
	}

	/**
	 * Places the toast at the centre with zero offset, like the other overloads.
	 */
	public static void newToastOffsetRight(String string, Context context) {

		Toast toast = new Toast(context);// 创建一个Toast

		toast.setDuration(200);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(context);// 创建一个TextView
		textView.setPadding(20, 10, 20, 10);
		textView.setBackgroundResource(R.drawable.tishizujian);
		textView.setLayoutParams(layoutparams);
		// 进行文字内容的设置
		textView.setTextSize(16f);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		textView.setText(string);
		
		WeMentApplication app = (WeMentApplication)context.getApplicationContext();
		Typeface tf = app.typefaceAll;//获得字体
		textView.setTypeface(tf);

		toast.setView(textView);

		toast.show();

	}

}
