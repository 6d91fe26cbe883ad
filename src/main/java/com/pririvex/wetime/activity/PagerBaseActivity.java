/*
 * Base for screens with three swipeable pages under tab titles and an indicator line. onCreate
 * loads the shared page_base layout and finds the header, titles, line and ViewPager. A subclass
 * then builds its page views and calls setActivityParameters, which installs the adapter, sets the
 * title texts, sizes the line, binds PageBindTitleListener and wires the title clicks. onStart and
 * onStop report the activity to EasyTracker.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.pririvex.wetime.R;
import com.pririvex.wetime.adapter.ViewPagerAdapter;
import com.pririvex.wetime.application.WeMentApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class PagerBaseActivity extends Activity implements View.OnClickListener {
	protected ViewPager _viewpager;
	/**
	 * 三页标题
	 */
	protected static TextView pageTitle1Tv,pageTitle2Tv,pageTitle3Tv;
	protected ImageView titleIv;
	protected Display display;
	protected LayoutInflater mInflater;
	protected List<View> views = new ArrayList<View>();
	private PageBindTitleListener pageBindTitleListener;
	protected ArrayList<Object> toGetView;
	private Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_base);
		display = this.getWindowManager().getDefaultDisplay();
		mInflater = LayoutInflater.from(PagerBaseActivity.this);
	      toGetView = new ArrayList<Object>();
		initialView();
	}


	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		// tracker is assigned only here, so the title click listeners get whatever value it holds
		// when setActivityParameters runs.
		tracker = EasyTracker.getTracker();
	}

	@Override
	public void onStop(){
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	private void initialView() {
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.icon_header_close);
		backBtn.setOnClickListener(this);
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(R.string.goods_pocket);
		pageTitle1Tv = (TextView) findViewById(R.id.tv_page_title_1);
		pageTitle2Tv = (TextView) findViewById(R.id.tv_page_title_2);
		pageTitle3Tv = (TextView) findViewById(R.id.tv_page_title_3);
		titleIv = (ImageView) findViewById(R.id.iv_pager_title_line);
		_viewpager = (ViewPager) findViewById(R.id.viewpager);
    	 WeMentApplication app = (WeMentApplication) this.getApplication();
    	 Typeface tf = app.typefaceAll;
    	 titleTv.setTypeface(tf);
    	 pageTitle1Tv.setTypeface(tf);
    	 pageTitle2Tv.setTypeface(tf);
    	 pageTitle3Tv.setTypeface(tf);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			// Replaces the default exit animation with the slide and slide-down pair.
			overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
			break;
		default:
			break;
		}
	}

	protected void setActivityParameters(List<View> views , ArrayList<Object> toGetView,int flag){
		_viewpager.setAdapter(new ViewPagerAdapter(views));
		List<TextView> titles = new ArrayList<TextView>();
		titles.add(pageTitle1Tv);
		titles.add(pageTitle2Tv);
		titles.add(pageTitle3Tv);
		pageTitle1Tv.setText(R.string.goods_nochange);
		pageTitle2Tv.setText(R.string.goods_change);
		pageTitle3Tv.setText(R.string.goods_overtime);
		ViewGroup.LayoutParams lineParams = titleIv.getLayoutParams();
		// One line width per page, so 1080 / 3 gives 360 px; an empty views list would divide by
		// zero.
		lineParams.width = display.getWidth() / views.size();
		titleIv.setLayoutParams(lineParams);
		// The titles list holds exactly three entries, which PageBindTitleListener indexes by page
		// number, so views is expected to have three pages.
		pageBindTitleListener = new PageBindTitleListener(titles, titleIv,toGetView);
		_viewpager.setOnPageChangeListener(pageBindTitleListener);
		// The page listener is attached first so that moving to page 1 recolours the titles and
		// slides the line.
		if(flag == 1) {
			_viewpager.setCurrentItem(1);
		}
		pageTitle1Tv.setOnClickListener(new TitleChangePageListener(_viewpager, 0,tracker));
		pageTitle2Tv.setOnClickListener(new TitleChangePageListener(_viewpager, 1,tracker));
		pageTitle3Tv.setOnClickListener(new TitleChangePageListener(_viewpager, 2,tracker));

	}
}
