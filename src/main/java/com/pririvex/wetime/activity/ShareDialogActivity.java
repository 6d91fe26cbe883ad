/*
 * Shows a popup of share targets over the calling screen and sends a prepared text, with an image
 * path or portrait, to the chosen channel. initialView builds the text once from the launching
 * intent's extras, and each share call reuses it. onClick records an analytics event and calls
 * ShareUtils.share with a channel number from 1 to 6. It then plays a zoom-out animation and posts
 * message 2 to myHandler, which closes the popup 500 ms later. myHandler also handles codes 0
 * (failure toast), 1 (open ShareActivity) and 3/4 (ShareSDK Wechat or WechatMoments share).
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.utils.Constants;
import com.pririvex.wetime.utils.ShareUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 分享列表弹出层
 *
 */
public class ShareDialogActivity extends Activity implements View.OnClickListener {
	private Button btnSina;
	private RelativeLayout rl;
	private Button btnTencent;
	private Button btnWechat;
	private Button btnFriend;
	/**
	 * The content mode read from the "type" extra: 2 takes the "text" extra as is, 0, 1 and 3
	 * build a vendor message, and 0–2 also choose a suffix in myHandler.
	 */
	private int type;
	private Button btnMessage,btnMail;
	private String imagePath;
	private String portrait;
	private String text;
	String subShareTxt="";
	private String promotioncontent;
	/**
	 * Assigned in onStart and read in onClick, so clicks rely on onStart having run first.
	 */
	private Tracker tracker;
	private RelativeLayout bgRl;
	/**
	 * The WeChat API handle, registered with the app id in onCreate and passed to ShareUtils for
	 * the two WeChat buttons (4 and 5).
	 */
	private IWXAPI api;
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		tracker = EasyTracker.getTracker();
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_choose);
		api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
		api.registerApp(Constants.WX_APP_ID);
		initialView();
	}

	public void initialView() {
		bgRl=(RelativeLayout) findViewById(R.id.rl_share_choose_bg);
		bgRl.setOnClickListener(this);
		rl=(RelativeLayout) findViewById(R.id.rl_share_choose_mid);
		Animation animation02= AnimationUtils.loadAnimation(this,R.anim.zoomin);
		rl.startAnimation(animation02);
		// The launching intent must carry extras, since getExtras() is dereferenced directly here
		// and below.
		type = getIntent().getExtras().getInt("type");
		promotioncontent=getIntent().getStringExtra("promotioncontent");
		if (2 == type) {
			text=getIntent().getExtras().getString("text");
		} else if ((1 == type) || (0 == type)||3==type) {
			// Builds, for example with vendorName "A", name "B" and text "C": a newline, "【A】B:C",
			// then optional promotion, address, phone and link lines. If type is outside 0–3, text
			// stays null and the concatenations below render it as "null".
			StringBuffer sb = new StringBuffer();
			sb.append("\n");
			sb.append("【").append(getIntent().getExtras().getString("vendorName"))
					.append("】").append(
							getIntent().getExtras().getString("name")).append(
							":").append(
							getIntent().getExtras().getString("text")).append(
							"\n");
			if (promotioncontent!=null) {
				sb.append(" 促销内容："+promotioncontent).append("\n");
			}
			sb.append(" 地址：").append(
					getIntent().getExtras().getString("vendorAddress")).append(
					"\n").append(" 电话：").append(
					getIntent().getExtras().getString("vendorPhone")).append(
					"\n");
			sb.append(" 更多内容请戳：").append(
			"http://www.shop-api.example/#wement");
			// sharecontent is a static string on the application, and it must be non-null here.
			// When it is non-empty it is appended on its own line after the link.
			if (WeMentApplication.sharecontent.length() > 0) {
				sb.append("\n");
				sb.append(WeMentApplication.sharecontent);
			}
			text = sb.toString();
		}

		imagePath = getIntent().getExtras().getString("imagePath");
		portrait = getIntent().getExtras().getString("portrait");
		btnSina=(Button)findViewById(R.id.btn_sina);
        btnSina.setOnClickListener(this);
        
        btnTencent=(Button)findViewById(R.id.btn_tencent);
        btnTencent.setOnClickListener(this);
        
        btnMessage=(Button)findViewById(R.id.btn_message);
        btnMessage.setOnClickListener(this);
        
        btnWechat=(Button)findViewById(R.id.btn_wechat);
        btnWechat.setOnClickListener(this);
        
        btnFriend=(Button)findViewById(R.id.btn_friend);
        btnFriend.setOnClickListener(this);
        
        btnMail=(Button)findViewById(R.id.btn_mail);
        btnMail.setOnClickListener(this);
	}
	
	/**
	 * Runs on the main thread. ShareSDK error callbacks post code 0 here, so the toast is shown
	 * from the UI thread rather than the SDK's callback thread.
	 */
	private Handler myHandler=new Handler(){
		
		public void handleMessage(Message msg){
			if (msg.what == 0) {
				Toast
						.makeText(
								ShareDialogActivity.this,
								ShareDialogActivity.this.getResources().getString(
										R.string.valid_fail), Toast.LENGTH_SHORT)
						.show();
			}else if (msg.what==1) {
				// This local shadows the field, so only the ShareActivity text gets the per-type
				// suffix. Codes 3 and 4 read the field, which stays empty.
				String subShareTxt="";
				if (type == 0) {
					subShareTxt="-该吃饭了";
				} else if (1 == type) {
					subShareTxt="-淘小店啦";
				} else if (2 == type) {
					subShareTxt="-我要吐槽";
				}
				
				Intent intent = new Intent(ShareDialogActivity.this,
						ShareActivity.class);
				// arg1 carries the channel number chosen by whoever posted code 1, and it is
				// forwarded unchanged as sendType.
				intent.putExtra("sendType", msg.arg1);
				intent.putExtra("imagePath", imagePath);
				intent.putExtra("portrait", portrait);
				intent.putExtra("text", "#每时每刻，享你所想~#分享自微时刻"+subShareTxt+text);
				startActivity(intent);
			}else if (msg.what==3) {
				Wechat.ShareParams tp=new Wechat.ShareParams();
				// The text and title both get the full share string. Completion and cancel are
				// ignored; only an error reports back, through code 0.
				tp.shareType=1;
				tp.text="#每时每刻，享你所想~#分享自微时刻"+subShareTxt+text;
				tp.title="#每时每刻，享你所想~#分享自微时刻"+subShareTxt+text;
				
				Platform tWeibo = ShareSDK.getPlatform(ShareDialogActivity.this, "Wechat");
				
				tWeibo.setPlatformActionListener(new PlatformActionListener() {  
			        public void onError(Platform arg0, int arg1, Throwable arg2) {
			        	Message msg=myHandler.obtainMessage();
						msg.what=0;
						myHandler.sendMessage(msg);
			        }
			               
			             
			        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			            }
			             
			           
			         public void onCancel(Platform arg0, int arg1) {
			             }
			   
			   });
				tWeibo.share(tp);
			}else if (msg.what==4) {
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				sp.shareType = 1;
				sp.text = "#每时每刻，享你所想~#分享自微时刻" + subShareTxt + text;
				sp.title = "#每时每刻，享你所想~#分享自微时刻" + subShareTxt + text;
				
				
				Platform tWeibo = ShareSDK.getPlatform(
						ShareDialogActivity.this, "WechatMoments");
				tWeibo.setPlatformActionListener(new PlatformActionListener() {

					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Message msg = myHandler.obtainMessage();
						msg.what = 0;
						myHandler.sendMessage(msg);
					}

					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {

					}

					public void onCancel(Platform arg0, int arg1) {

					}

				});
				tWeibo.share(sp);
			}
			
			/**点击发布后，弹出层收起*/
			if (msg.what==2) {
				finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// This is always empty here, so every channel receives the same prefix followed by text.
		String subShareTxt="";
		
		switch(v.getId()){
		case R.id.btn_sina:
			 tracker.sendEvent(Constants.PATH + "/edit/share_sina", "edit_share_sina", "edit_share_sina", null);
			 ShareUtils.share(ShareDialogActivity.this, 1, "#每时每刻，享你所想~#分享自微时刻"+subShareTxt+text, imagePath,null,null,null,myHandler,null);
			
			break;
		case R.id.btn_tencent:
			tracker.sendEvent(Constants.PATH + "/edit/share_tc", "edit_share_tc", "edit_share_tc", null);
			ShareUtils.share(ShareDialogActivity.this, 2, "#每时每刻，享你所想~#分享自微时刻"+subShareTxt+text, imagePath,null,null,null,myHandler,null);
			
			break;
		case R.id.btn_message:
			tracker.sendEvent(Constants.PATH + "/edit/share_sms", "edit_share_sms", "edit_share_sms", null);
			 // SMS and mail (3 and 6) get no image, handler or WeChat API. WeChat friends (4) gets
			 // portrait instead of imagePath.
			 ShareUtils.share(ShareDialogActivity.this, 3, "#每时每刻，享你所想~#分享自微时刻"+subShareTxt+text, null,null,null,null,null,null);
			 
			break;
		case R.id.btn_wechat:
			tracker.sendEvent(Constants.PATH + "/edit/share_wxhy", "edit_share_wxhy", "edit_share_wxhy", null);
			ShareUtils.share(ShareDialogActivity.this, 4, "#每时每刻，享你所想~#分享自微时刻"+subShareTxt+text, portrait,null,null,null,myHandler,api);
			 
			break;
		case R.id.btn_friend:
			tracker.sendEvent(Constants.PATH + "/edit/share_wxpyq", "edit_share_wxpyq", "edit_share_wxpyq", null);
			ShareUtils.share(ShareDialogActivity.this, 5, "#每时每刻，享你所想~#分享自微时刻"+subShareTxt+text, imagePath,null,null,null,myHandler,api);
			break;
		case R.id.btn_mail:
			tracker.sendEvent(Constants.PATH + "/edit/share_mail", "edit_share_mail", "edit_share_mail", null);
			ShareUtils.share(ShareDialogActivity.this, 6, "#每时每刻，享你所想~#分享自微时刻"+subShareTxt+text, null,null,null,null,null,null);
			break;
		default:break;
		}
		
		
		// Runs for every click, including the background layout and unknown ids. Any tap therefore
		// dismisses the popup whether or not a share started.
		Animation animation02= AnimationUtils.loadAnimation(ShareDialogActivity.this,R.anim.zoomout);
		rl.startAnimation(animation02);
		Message msg=new Message();
		msg.what=2;
		// The 500 ms delay gives the zoom-out animation time to run before code 2 calls finish().
		myHandler.sendMessageDelayed(msg, 500);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
