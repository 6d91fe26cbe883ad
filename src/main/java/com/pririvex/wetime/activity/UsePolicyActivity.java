/*
 * Shows the policy text chosen by the "policytype" extra. "register" shows a bundled string
 * resource at once, while "wifi" fetches a text file by GET through HttpClientManager and shows it
 * when resultHandler receives it. The page title is picked from the same type. initialView must
 * run before initialData, because it reads the type and finds the views the data step fills.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.utils.Constants;
import com.pririvex.wetime.utils.HttpClientManager;

/**
 * 服务协议页面
 */
public class UsePolicyActivity extends Activity implements View.OnClickListener {

	private LinearLayout loading;
	private TextView wifiUsePolicyTv;
	private String type;//wifi表示wi-fi服务协议返回，register为注册协议返回。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usepolicy);
		initialView();
		initialData();
	}

	public void initialView() {
		Button backBtn = (Button) this.findViewById(R.id.btn_header_left);
		backBtn.setBackgroundResource(R.drawable.icon_header_close);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		// Types other than "register" and "wifi" leave the title unset, and initialData then does
		// nothing, so the loading view stays visible.
		this.type = getIntent().getStringExtra("policytype");
		TextView titleTv = (TextView) this.findViewById(R.id.tv_header_title);
		if(type.equals("register")){
			titleTv.setText(getResources().getString(R.string.usepolicy));//服务协议
		}else if(type.equals("wifi")){
			titleTv.setText(getResources().getString(R.string.wifipolicy));//wifi服务协议
		}
		wifiUsePolicyTv = (TextView) findViewById(R.id.tv_use_policy);
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		TextView loadingTv = (TextView) findViewById(R.id.tv_loading);
		WeMentApplication app =(WeMentApplication)getApplication();
		Typeface tf =app.typefaceAll;//获得字体
		loadingTv.setTypeface(tf);
		titleTv.setTypeface(tf);
		wifiUsePolicyTv.setTypeface(tf);
		
	}

	private void initialData() {
		if(type.equals("wifi")){
			// 从服务器获取wifi服务协议详情
			HttpClientManager.sendHttpRequest("http://api.example/ConfigFiles/wifi-usepolicy.txt", null, Constants.HTTP_SEND_TYPE_GET, resultHandler, 1,
					getApplication());
		}else if(type.equals("register")){
			wifiUsePolicyTv.setText(R.string.user_register_policy);
			loading.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Runs on the main thread, so it may touch the views directly.
	 */
	final Handler resultHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String response = msg.getData().getString("response");
				// A null or empty body shows a no-data toast; in both branches the loading view is
				// hidden.
				if (TextUtils.isEmpty(response)) {
					Toast.makeText(UsePolicyActivity.this, getResources().getString(R.string.wifi_use_policy_no_data), Toast.LENGTH_SHORT).show();
					loading.setVisibility(View.INVISIBLE);
				}else{
					wifiUsePolicyTv.setText(response);
					loading.setVisibility(View.INVISIBLE);
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		}
	}

}
