/*
 * Shows a guide screen whose buttons depend on the "guidetype" intent extra: "first" shows a start
 * button that opens TreasureHuntActivity, and any other value or none shows a close button. The
 * step area is resized from the screen width, and an image opens ShopDialogListActivity. A Google
 * Analytics tracker is fetched in onStart and reports the page view and the shop-list click, so
 * onClick relies on onStart having set it.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.utils.ClickTimeSpanUtil;
import com.pririvex.wetime.utils.Constants;

public class GuideActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "GuideActivity";
	private Tracker tracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initialView();
	}

	public void initialView() {
		Button startBtn = (Button) findViewById(R.id.btn_guide_start);
		startBtn.setOnClickListener(this);
		
		Button closeBtn = (Button) findViewById(R.id.btn_guide_close);
		closeBtn.setOnClickListener(this);

		// Comparing against the literal "first" also handles a missing extra, which falls into the
		// close-button mode.
		if ("first".equals(getIntent().getStringExtra("guidetype"))) {
			startBtn.setVisibility(View.VISIBLE);
			closeBtn.setVisibility(View.GONE);
		} else {
			startBtn.setVisibility(View.GONE);
			closeBtn.setVisibility(View.VISIBLE);
		}
		 ImageView shopListBtn = (ImageView) findViewById(R.id.iv_guide_shop_list);
		 shopListBtn.setOnClickListener(this);
		 
		 
		 
		 RelativeLayout stepRl = (RelativeLayout) findViewById(R.id.rl_guide_step);
		 DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			ViewGroup.LayoutParams lp = stepRl.getLayoutParams();
			// Keeps a fixed 480:1420 width-to-height ratio at full screen width; for example a
			// 720-pixel-wide screen gives 720 * 1420 / 480 = 2130 pixels high. Multiplying before
			// dividing keeps integer precision.
			lp.height = dm.widthPixels * 1420 / 480 ;
			lp.width = dm.widthPixels;
			stepRl.setLayoutParams(lp);
			
			ImageView shopListTopBtn = (ImageView) findViewById(R.id.iv_guide_shop_list_top);
			 shopListTopBtn.setOnClickListener(this);
			 ViewGroup.LayoutParams lp2 = shopListTopBtn.getLayoutParams();
			 // Half the screen width, e.g. 360 pixels on a 720-pixel-wide screen.
			 lp2.height = dm.widthPixels /2;
			 shopListTopBtn.setLayoutParams(lp2);
		WeMentApplication app = (WeMentApplication) getApplication();
		Typeface tf = app.typefaceAll;
		startBtn.setTypeface(tf);
	}
	
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		tracker = EasyTracker.getTracker();
		tracker.sendView(Constants.PATH + "/index1/enjoyfree/freestrategy");
	}
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks that ClickTimeSpanUtil reports as a fast double click are dropped; ids with no
		// case, such as the top shop image, reach default.
		if (!ClickTimeSpanUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.btn_guide_start:
				Intent intent = new Intent(this, TreasureHuntActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_up_in, R.anim.slide);
				break;
			case R.id.btn_guide_close:
				finish();
				overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
				break;
			case  R.id.iv_guide_shop_list:
				//埋点部分（限时免费说明页 _附近商铺列表_1）
				tracker.sendEvent(Constants.PATH + "/index1/enjoyfree/freestrategy/nearbystore","index1_enjoyfree_freestrategy_nearbystore","index1_enjoyfree_freestrategy_nearbystore",null);
				Intent intent1 = new Intent(this, ShopDialogListActivity.class);
				startActivity(intent1);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// do something on back.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// In the "first" mode back does nothing, so the start button is the only way on; true
			// is returned for every key, so all keys are consumed.
			if (!"first".equals(getIntent().getStringExtra("guidetype"))) {
				finish();
				overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
			}
		}
		return true;
	}
}
