/*
 * Shows a popup listing nearby shops and their rewards. The list panel is sized to two thirds of
 * the screen height. initData posts the current location as a multipart form and parses the
 * "shops" array of the reply into APAddress items for ShopDialogListAdapter. Both the back key and
 * the delete icon play a zoom-out animation, then post message 1, which finishes the activity 500
 * ms later.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pririvex.wetime.R;
import com.pririvex.wetime.adapter.ShopDialogListAdapter;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.model.APAddress;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的AP列表弹出层
 * 
 */
public class ShopDialogListActivity extends Activity implements View.OnClickListener {
	private ListView dialogLv;
	private RelativeLayout bgRl;
	private ShopDialogListAdapter adapter;
	/**
	 * Replaced wholesale on each response that has at least one shop. It stays null until then.
	 */
	private ArrayList<APAddress> apList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_dialog_list);
		initialView();
		initData();
	}

	private Handler myHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			if(msg.what==1){
			finish();
			}
		}
	};

	public void initialView() {
		bgRl = (RelativeLayout) findViewById(R.id.rl_shop_dialog_list);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams lp = bgRl.getLayoutParams();
		// Integer arithmetic truncates: a 1920 px tall display gives 1280 px, and 1001 px gives
		// 667.
		lp.height = dm.heightPixels * 2 / 3;
		bgRl.setLayoutParams(lp);

		TextView titleTv = (TextView) findViewById(R.id.tv_shop_dialog_title);
		WeMentApplication app = (WeMentApplication) getApplication();
		Typeface tf = app.typefaceAll;
		titleTv.setTypeface(tf);
		dialogLv = (ListView) findViewById(R.id.lv_shop_dialog_list);
		dialogLv.setDividerHeight(0);
		adapter = new ShopDialogListAdapter(this);
		dialogLv.setAdapter(adapter);
		Animation animation02 = AnimationUtils.loadAnimation(this,R.anim.zoomin);
		bgRl.startAnimation(animation02);
		
		ImageView delBtn=(ImageView) findViewById(R.id.iv_shop_dialog_list_del);
        delBtn.setOnClickListener(this);
	}

	public void initData() {
		// The request is sent only when both stored coordinates are strictly positive. A zero or
		// negative latitude or longitude skips it, and the list stays empty.
		if ((WeMentApplication.currentLat > 0)&&(WeMentApplication.currentLng > 0)) {
			try {
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				// The form sends a "page" value of "nearshops" plus latitude and longitude as
				// UTF-8 text parts.
				reqEntity.addPart("page", new StringBody("nearshops",
						Charset.forName("UTF-8")));
				Log.i("查询附近店铺是的经纬度：", "latitude:"
						+ String.valueOf(WeMentApplication.currentLat)
						+ ":::longitude::"
						+ String.valueOf(WeMentApplication.currentLng));
				reqEntity.addPart(
						"latitude",
						new StringBody(String
								.valueOf(WeMentApplication.currentLat), Charset
								.forName("UTF-8")));
				reqEntity.addPart(
						"longitude",
						new StringBody(String
								.valueOf(WeMentApplication.currentLng), Charset
								.forName("UTF-8")));
				AsyncHttpClient client = new AsyncHttpClient();
				String urlStr = "http://open.shop-api.example/apis/wetime/rewards";
				client.post(this, urlStr, reqEntity, null,
						new AsyncHttpResponseHandler() {
							public void onSuccess(String response) {
								if (!TextUtils.isEmpty(response)) {

									// 去掉UTF-8 BOM
									String s = response;
									// A leading U+FEFF would make JSONObject fail to parse, so it
									// is stripped first.
									if ((response != null && response
											.startsWith("\uFEFF"))) {
										s = response.substring(1);
									}
									JSONObject jsonObject;
									try {
										jsonObject = new JSONObject(s);
										if (jsonObject != null) {
											// getJSONArray throws if "shops" is missing. The catch
											// below only prints it, and the adapter keeps its
											// current data.
											JSONArray tempArray = jsonObject
													.getJSONArray("shops");
											if (tempArray.length() > 0) {
												apList = new ArrayList<APAddress>();
												for (int i = 0; i < tempArray
														.length(); i++) {
													JSONObject adtemp = tempArray
															.getJSONObject(i);
													APAddress ad = new APAddress();
													ad.APName = adtemp
															.getString("shopname");
													ad.APAdd = adtemp
													.getString("address");
													ad.rewards = adtemp
															.getString("rewards");
													apList.add(ad);
												}
											}
											// With an empty "shops" array, apList is not
											// reassigned, so the adapter gets the previous list,
											// or null before any successful load.
											adapter.setData(apList);
											adapter.notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}

							@Override
							public void onFailure(Throwable arg0) {
								super.onFailure(arg0);
								arg0.printStackTrace();
								// Network failures only show a toast. The popup stays open and
								// does not retry.
								Toast_widget.newToast("哎呀，网络出问题咯~",ShopDialogListActivity.this);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 拦截返回键，播放收起动画后关闭
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeated back events from a held key are ignored, so a long press posts only one close
		// message. Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Animation animation02= AnimationUtils.loadAnimation(this,R.anim.zoomout);
			bgRl.startAnimation(animation02);
			Message msg=new Message();
			msg.what=1;
			// The same delayed close is used by the delete icon, so the zoom-out animation can run
			// before finish().
			myHandler.sendMessageDelayed(msg, 500);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_shop_dialog_list_del:
				Animation animation02= AnimationUtils.loadAnimation(this,R.anim.zoomout);
				bgRl.startAnimation(animation02);
				Message msg=new Message();
				msg.what=1;
				myHandler.sendMessageDelayed(msg, 500);
				break;
				default:break;
		}
	}
}
