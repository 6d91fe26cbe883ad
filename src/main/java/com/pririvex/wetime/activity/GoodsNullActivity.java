/*
 * Shows a single screen with a message text and a close button; the text takes the application's
 * shared typeface and, when the application holds a non-empty giftMsg, shows that message. Closing
 * by button or by back key finishes the activity with the same slide and zoom-out transition.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;

public class GoodsNullActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_null);
		
		initialView();
	}
	
	/**
	 * 初始化控件
	 */
	public void initialView() {
	    Button closeBtn=(Button)findViewById(R.id.btn_good_null_close);
	    closeBtn.setOnClickListener(this);
	    
	    TextView goodsNullTv = (TextView) findViewById(R.id.tv_goods_null);
	    WeMentApplication app = (WeMentApplication) getApplication();
	    Typeface tf = app.typefaceAll;
	    goodsNullTv.setTypeface(tf);
	    
	    // A null or empty giftMsg leaves the text the layout already holds.
	    if (null != WeMentApplication.giftMsg && WeMentApplication.giftMsg.length() > 0) {
	    	goodsNullTv.setText(WeMentApplication.giftMsg);
	    }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_good_null_close:
			finish();
			overridePendingTransition(R.anim.slide, R.anim.zoomout);
			break;

		default:
			break;
		}
	}
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // do something on back.
	        if (keyCode == KeyEvent.KEYCODE_BACK
	                && event.getRepeatCount() == 0) {
	          finish();
	          overridePendingTransition(R.anim.slide, R.anim.zoomout);
	        }
	        // Returns true for every key, so keys other than back are consumed too; back acts only
	        // on its first press, not on repeats.
	        return true;
	    }
}
