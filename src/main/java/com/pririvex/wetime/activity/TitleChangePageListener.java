/*
 * Click listener for one tab title: it switches the ViewPager to the page number given at
 * construction and sends an analytics event for that page. Pages 0, 1 and 2 map to the unused,
 * used and past-due gift bag events; any other number only changes the page.
 */
package com.pririvex.wetime.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.analytics.tracking.android.Tracker;
import com.pririvex.wetime.utils.Constants;

public class TitleChangePageListener implements View.OnClickListener {
	ViewPager _viewpager;
	int _title;
	Tracker tracker;
	
	public int getNum() {
		return _title;
	}
	
	public TitleChangePageListener(ViewPager vp, int n, Tracker mgr) {
		_viewpager = vp;
		_title = n;
		tracker = mgr;
	}
	
	public void onClick(View arg0) {
		_viewpager.setCurrentItem(_title);
		
		switch(_title) {
		case 0:{
			tracker.sendEvent(Constants.PATH+"/index1/enjoyfree/luckybag/giftbag/unused", "index1_enjoyfree_luckybag_giftbag_unused", "index1_enjoyfree_luckybag_giftbag_unused", null);
			break;
		}
		case 1:{
			tracker.sendEvent(Constants.PATH+"/index1/enjoyfree/luckybag/giftbag/used", "index1_enjoyfree_luckybag_giftbag_used", "index1_enjoyfree_luckybag_giftbag_used", null);
			break;
		}	
		case 2:{
			tracker.sendEvent(Constants.PATH+"/index1/enjoyfree/luckybag/giftbag/pastdue", "index1_enjoyfree_luckybag_giftbag_pastdue", "index1_enjoyfree_luckybag_giftbag_pastdue", null);
			break;
		}	
		}
	}
	
}
