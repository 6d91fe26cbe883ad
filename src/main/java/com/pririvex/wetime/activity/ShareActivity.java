/*
 * Share composer: shows editable text passed by the launching intent and, on the send button,
 * posts it through ShareSDK to the target set by the intent's "sendType" extra. The values are 0
 * for Sina Weibo, 1 for Tencent Weibo, 2 for WeChat and 3 for WeChat Moments. Each share gets a
 * PlatformActionListener whose error and completion callbacks post codes 0 and 1 to myHandler,
 * which turns them into failure and success toasts. The activity finishes right after a share is
 * started, so the outcome appears only as a toast.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;

import java.util.HashMap;

public class ShareActivity extends Activity implements View.OnClickListener,PlatformActionListener{
	public Context context;
	private EditText shareEt;
	/**
	 * Target read from the launching intent, 0 to 3. Any other value sends nothing but still
	 * closes the screen.
	 */
	private int sendType;
	private String text;
	/**
	 * Local image path attached only to the two Weibo shares.
	 */
	private String imagePath;
	/**
	 * Passed as imageUrl for the two WeChat shares.
	 */
	private String portrait;
	private static final short ACTION_SINAWEIBO = 5;
	/**
	 * Stops a second share from starting in one activity instance; it is reset in onCreate and
	 * never cleared after sending.
	 */
	private boolean isInSendingWeibo = false;
	
	/**
	 * Created at construction on the main thread, so toasts queued from SDK callbacks run there
	 * whatever thread the callback uses. Code 0 means failure, 1 means success, and other codes
	 * are ignored.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast_widget.newToast(R.string.share_fail, ShareActivity.this);
			} else if(msg.what == 1) {
				Toast_widget.newToast(R.string.share_succ, ShareActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		context = this;
		initialView();
		isInSendingWeibo = false;
	}

	/**
	 * initialize views
	 */
	public void initialView() {
		// sendType defaults to 0, so a missing extra shares to Sina Weibo.
		sendType = getIntent().getIntExtra("sendType", 0);
		imagePath = getIntent().getStringExtra("imagePath");
		portrait = getIntent().getStringExtra("portrait");
		text = getIntent().getStringExtra("text");

		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.share_weibo));

		shareEt = (EditText) findViewById(R.id.et_share);
		// The user can edit the prefilled text; the field's content at send time is what gets
		// shared.
		shareEt.setText(text);

		Button sumbitBtn = (Button) findViewById(R.id.btn_header_right);
		sumbitBtn.setVisibility(View.VISIBLE);
		sumbitBtn.setBackgroundResource(R.drawable.feiji);
		sumbitBtn.setOnClickListener(this);
		
		WeMentApplication app=(WeMentApplication) getApplication();
		Typeface tf=app.typefaceAll;
		titleTv.setTypeface(tf);
		shareEt.setTypeface(tf);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
			
		case R.id.btn_header_right:
			// Whitespace-only text counts as non-empty for TextUtils.isEmpty and is sent.
			if (TextUtils.isEmpty(shareEt.getText().toString())) {
				Toast_widget.newToast(R.string.please_input_share, this);//请输入分享内容
			} else {
				if(!isInSendingWeibo){
					isInSendingWeibo = true;
					// The SDK is initialized on each send, before any getPlatform call.
					ShareSDK.initSDK(this);
					
					if(sendType == 0) {
						// 分享sina微博
						Platform.ShareParams sp =new SinaWeibo.ShareParams();
						sp.text = shareEt.getText().toString();
				        sp.imagePath = imagePath;
				        
				        Platform weibo = ShareSDK.getPlatform(context, "SinaWeibo");
				        // Sina Weibo uses the palistent field; the other targets build an
				        // equivalent listener inline.
				        weibo.setPlatformActionListener(palistent);
				        weibo.share(sp);
				        
					}else if (1 == sendType) {
						//分享腾讯微博
						Platform.ShareParams tp =new TencentWeibo.ShareParams();
						tp.text = shareEt.getText().toString();
				        tp.imagePath = imagePath;
				        
				        Platform tWeibo = ShareSDK.getPlatform(context, "TencentWeibo");
				        tWeibo.setPlatformActionListener(new PlatformActionListener() {
							@Override
							public void onError(Platform arg0, int arg1, Throwable arg2) {
								Message msg = myHandler.obtainMessage();
								msg.what = 0;
								myHandler.sendMessage(msg);
								
							}
							
							@Override
							public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
								Message msg = myHandler.obtainMessage();
								msg.what = 1;
								myHandler.sendMessage(msg);
							}
							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								
							}
						});
				        tWeibo.share(tp);
					}else if (2 == sendType) {
						//分享微信
						Wechat.ShareParams tp =new Wechat.ShareParams();
						// The WeChat targets set shareType, title, url and imageUrl, while the
						// Weibo targets send only text and imagePath.
						tp.shareType = 4;
						tp.text = shareEt.getText().toString();
						tp.url="www.baidu.com";
						tp.title="微时刻分享";
						tp.imageUrl = portrait;
				        Platform tWeibo = ShareSDK.getPlatform(context, "Wechat");
				        Toast.makeText(this, "Wechat", Toast.LENGTH_LONG);
				        tWeibo.setPlatformActionListener(new PlatformActionListener() {
							@Override
							public void onError(Platform arg0, int arg1, Throwable arg2) {
								Message msg = myHandler.obtainMessage();
								msg.what = 0;
								myHandler.sendMessage(msg);
								
							}
							
							@Override
							public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
								Message msg = myHandler.obtainMessage();
								msg.what = 1;
								myHandler.sendMessage(msg);
							}
							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								
							}
						});
				        
				        // showUser(null) is issued on the WeChat platform before share, with the
				        // same listener attached.
				        tWeibo.showUser(null);
				        tWeibo.share(tp);
					}else if (3 == sendType) {
						//分享微信 朋友圈
						WechatMoments.ShareParams tp =new WechatMoments.ShareParams();
						tp.shareType = 4;
						tp.text = shareEt.getText().toString();
						tp.title="微时刻分享";
						tp.url="www.appmaker.example";
						tp.imageUrl = portrait;
				        Platform tWeibo = ShareSDK.getPlatform(context, "WechatMoments");
				        Toast.makeText(this, "Wechat", Toast.LENGTH_LONG);
				        tWeibo.setPlatformActionListener(new PlatformActionListener() {
							@Override
							public void onError(Platform arg0, int arg1, Throwable arg2) {
								Message msg = myHandler.obtainMessage();
								msg.what = 0;
								myHandler.sendMessage(msg);
								
							}
							
							@Override
							public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
								Message msg = myHandler.obtainMessage();
								msg.what = 1;
								myHandler.sendMessage(msg);
							}
							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								
							}
						});
				        
				        tWeibo.share(tp);
					}
				}
				// Runs after every non-empty submission, even when the guard skipped sending.
				finish();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The activity's own listener methods do nothing; results come only through the per-share
	 * listeners.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onComplete(Platform platform, int arg1,
			HashMap<String, Object> hashMap) {
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
	}
	
	/**
	 * Listener for Sina Weibo shares; cancel produces no toast.
	 */
	PlatformActionListener palistent = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			Message msg = myHandler.obtainMessage();
			msg.what = 0;
			myHandler.sendMessage(msg);
			
		}
		
		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			Message msg = myHandler.obtainMessage();
			msg.what = 1;
			myHandler.sendMessage(msg);
		}
		
		@Override
		public void onCancel(Platform arg0, int arg1) {
			
		}
	};
	
}
