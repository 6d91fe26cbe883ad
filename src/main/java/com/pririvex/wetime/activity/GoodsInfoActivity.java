/*
 * Shows one reward as a ListView with a header image; the "from" extra chooses where the data
 * comes from. With "list" the serialized Reward from the intent is shown directly; otherwise a
 * multipart POST with page, rewardid and phone fetches the "rewards" array, which is parsed into
 * Reward objects. The "type" extra decides whether scrolling shows a redeem-code bar ("0") and
 * whether the out-of-time marker shows ("2"). The back button and back key choose their exit
 * animation from goodsNull and from, and the header image opens GiftsDetailActivity.
 */
package com.pririvex.wetime.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pririvex.wetime.R;
import com.pririvex.wetime.adapter.GoodsInfoAdapter;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.bitmapfun.ImageCache;
import com.pririvex.wetime.bitmapfun.ImageFetcher;
import com.pririvex.wetime.model.Reward;
import com.pririvex.wetime.utils.Constants;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoActivity extends FragmentActivity implements View.OnClickListener,AbsListView.OnScrollListener{
	
	private ListView lv;
	private GoodsInfoAdapter adapter;
	
	private RelativeLayout rl;
	
	private ImageFetcher imageFetcher;
	
	private String from;
	private Reward rw;
	public ArrayList<Reward> rdList;
	
	/**
	 * Set true only when the server returns an empty rewards array; it selects the slide_down_out
	 * exit animation.
	 */
	private Boolean goodsNull=false;
	
	private ImageView nullIv;
	
	public static final String TAG = "GoodsInfoActivity";
	public Context context;
	
	private String rewardid;
	
	private SharedPreferences logMessage;
	/**
	 * Read from the "logmessage" preferences key "phonenum1"; it defaults to an empty string,
	 * which is then sent as the phone part.
	 */
	private String phoneNum;
	
	private RelativeLayout headerRl;
	public ImageView headerImageView;
	
	public ImageView iv;
	public TextView infoTopTv;
	
	private String type;
	
	private int width;
	
	private Tracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_info);
		
		
		// Starts analytics for this activity and records one view under Constants.PATH plus the
		// reward content path.
		EasyTracker.getInstance().activityStart(this); 
	    tracker = EasyTracker.getTracker();
		  
		tracker.sendView(Constants.PATH+"/index1/enjoyfree/luckybag/giftbag/content");
	
		context = this;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		
		// 开启图片缓存
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "thumbs");
		// 设置缓存到内存中百分比，这里占25%
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		// Default fetch size is 200x150, matching the header loads in initData.
		imageFetcher.setImageSize(200, 150);
		imageFetcher.isfits = false;

		type = getIntent().getStringExtra("type");
		from = getIntent().getStringExtra("from");
		if (from.equals("list")) {
			rw = (Reward) getIntent().getSerializableExtra("reward");
		}
		rewardid = getIntent().getStringExtra("rewardid");
		
		logMessage = getSharedPreferences("logmessage", MODE_PRIVATE);
		phoneNum = logMessage.getString("phonenum1", "");
		
		// initialView must run first, because initData uses headerImageView, headerRl, nullIv and
		// the adapter that it creates.
		initialView();
		initData();
		
	}

	public void initialView() {
		nullIv = (ImageView) findViewById(R.id.iv_goods_info_null);
		// Hidden until a response comes back with no rewards.
		nullIv.setVisibility(View.GONE);
		
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		if (from.equals("list")) {
			backBtn.setBackgroundResource(R.drawable.icon_header_back);
		}else{
			backBtn.setBackgroundResource(R.drawable.icon_header_close);
		}
		
		
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.goods_info));
		
		
		lv = (ListView) findViewById(R.id.lv_goods_info_list);
		
		rl = (RelativeLayout) findViewById(R.id.rl_goods_info_top);
		// The redeem-code bar starts hidden and is shown by onScroll.
		rl.setVisibility(View.GONE);
		infoTopTv = (TextView) findViewById(R.id.tv_goods_info_top);
		TextView infoTopTvCodeShow = (TextView) findViewById(R.id.tv_goods_info_top_code_show);
		
		//首部
		View mHeaderView = LayoutInflater.from(this).inflate(R.layout.goods_info_header, null);
		  headerRl = (RelativeLayout) mHeaderView.findViewById(R.id.rl_goods_info_header);
		  headerImageView = (ImageView) mHeaderView.findViewById(R.id.iv_goods_info_header);
		  headerImageView.setOnClickListener(this);
		  
	   ViewGroup.LayoutParams lp=headerRl.getLayoutParams();
	
	  // Header height is 0.554 of the screen width, for example (int)(1080 * 0.554) = 598 px.
	  lp.height = (int) (width*0.554);
	  headerRl.setLayoutParams(lp);

		ImageView outtimeIv = (ImageView) mHeaderView.findViewById(R.id.iv_goods_info_header_outtime);
		
		// The header goes in before setAdapter, since list views before API 19 throw if a header
		// is added after an adapter is set.
		lv.addHeaderView(mHeaderView);
		
		if(type.equals("0"))
		{
			// Only type "0" tracks scrolling, so only that type ever shows the redeem-code bar.
			lv.setOnScrollListener(this);
		}
		else
		{
			lv.setOnScrollListener(null);
		}
		
		
		if(type.equals("2"))
		{
			outtimeIv.setVisibility(View.VISIBLE);
		}
		else
		{
			outtimeIv.setVisibility(View.GONE);
		}
		
		adapter = new GoodsInfoAdapter(this,type,width,tracker);
		lv.setAdapter(adapter);
		
		 WeMentApplication app = (WeMentApplication) getApplication();
		  Typeface tf = app.typefaceAll;
		  titleTv.setTypeface(tf);
		  infoTopTv.setTypeface(tf);
		  infoTopTvCodeShow.setTypeface(tf);
		
	}
	
	public void initData() {
		if (from.equals("list")) { 
			// Wraps the passed reward in a one-element list, so the header and adapter use the
			// same code path as the network branch.
			rdList = new ArrayList<Reward>();
			rdList.add(rw);
			
			imageFetcher.loadImage(rdList.get(0).pic,
					headerImageView, 200, 150);
			adapter.setDataList(rdList);
			adapter.notifyDataSetChanged();

		}else {

			try
			{
				// Builds a browser-compatible multipart form with three UTF-8 text parts.
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				
				  reqEntity.addPart("page",
						  new StringBody("reward", Charset.forName("UTF-8")));
				  reqEntity.addPart("rewardid",
						  new StringBody(rewardid, Charset.forName("UTF-8")));
				  reqEntity.addPart("phone",
						  new StringBody(phoneNum, Charset.forName("UTF-8")));
				
				  AsyncHttpClient client = new AsyncHttpClient();
				  
				  final String urlStr = "https://rewards-api.example/apis/wetime/rewards";
				  client.post(this, urlStr, reqEntity, null, new AsyncHttpResponseHandler() {
					  
					  @Override
					  public void onSuccess(String content) {
						  // An empty body changes nothing: the header stays, nullIv stays hidden
						  // and goodsNull stays false.
						  if (!TextUtils.isEmpty(content)) 
						  {
							  JSONObject jsonObject = null;
							  try {
								  // A body that is not JSON leaves jsonObject null, and the
								  // response is ignored.
								  jsonObject = new JSONObject(content);
							  } catch (JSONException e) {
								  e.printStackTrace();
							  }
							  if (jsonObject != null) 
							  {
								  try {
									  JSONArray tempArray = jsonObject.getJSONArray("rewards");
									  if (tempArray.length() > 0) {
										  rdList = new ArrayList<Reward>();
										  for (int i=0;i<tempArray.length();i++) {
											  JSONObject rewardtemp = tempArray.getJSONObject(i);
											  Reward rd = new Reward();
											  rd.eventname = rewardtemp.getString("eventname");
											  rd.rewardid = rewardtemp.getString("rewardid");
											  rd.pic = rewardtemp.getString("pic");
											  rd.detail = rewardtemp.getString("detail");
											  rd.instruction = rewardtemp.getString("instruction");
											  rd.starttime = rewardtemp.getString("starttime");
											  rd.endtime = rewardtemp.getString("endtime");
											  rd.eventshopname = rewardtemp.getString("eventshopname");
											  rd.eventshopaddress = rewardtemp.getString("eventshopaddress");
											  rd.redeemcode = rewardtemp.getString("redeemcode");
											  
											  // A JSON null comes back from getString as the text
											  // "null", so that or an empty string leaves the
											  // coordinate unset; other text that is not a number
											  // throws NumberFormatException and ends the parse.
											  String lat = rewardtemp.getString("eventlatitude");
											  if(! "null".equals(lat) && lat != null && !"".equals(lat))
											  {
												  rd.eventlatitude = Double.parseDouble(lat);
											  }
											  
											  String lon = rewardtemp.getString("eventlongitude");
											  if(! "null".equals(lon) && lon != null && !"".equals(lon))
											  {
												  rd.eventlongitude = Double.parseDouble(lon);
											  }
											  
											  rd.eventshopphone = rewardtemp.getString("eventshopphone");
											  
											  rdList.add(rd);
										  }
										  // At least one reward arrived, so the header is shown,
										  // the empty image is hidden and the list is bound; the
										  // header shows the first reward's picture.
										  headerRl.setVisibility(View.VISIBLE);
										  nullIv.setVisibility(View.GONE);
										  goodsNull=false;
										  imageFetcher.loadImage(rdList.get(0).pic,
													headerImageView, 200, 150);
										  adapter.setDataList(rdList);
										  adapter.notifyDataSetChanged();

									  }else{
										  // An empty array hides the header, shows the empty image
										  // and switches the exit animation.
										  headerRl.setVisibility(View.GONE);
										  nullIv.setVisibility(View.VISIBLE);
										  goodsNull=true;
									  }
								  } catch (Exception e) {
									  e.printStackTrace();
								  }
							  }
						  }
					  }

					  @Override
					  public void onFailure(Throwable t) {
						  super.onFailure(t);
						  t.printStackTrace();
						  // A network failure shows a toast and leaves the list unbound.
						  Toast_widget.newToast("哎呀，网络出问题咯~", GoodsInfoActivity.this);			
					  }

				  });
				  
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			




		
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position 0 is the header view, so the bar appears once the header has scrolled off and
		// shows the first reward's redeem code.
		if(firstVisibleItem >= 1)
		{
			rl.setVisibility(View.VISIBLE);
			
			if(rdList.size() >0)
			{
				infoTopTv.setText(rdList.get(0).redeemcode);
			}
		}
		else
		{
			rl.setVisibility(View.GONE);
		}
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			// goodsNull takes priority; otherwise "list" slides out to the right and any other
			// source uses slide_midup_out.
			if(goodsNull)
			{
				 overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
			}
			else
			{
				if(from.equals("list"))
				{overridePendingTransition(R.anim.right_in, R.anim.right_out);}
				else
					overridePendingTransition(R.anim.slide, R.anim.slide_midup_out);
			}
			
			break;
		case R.id.iv_goods_info_header:
			// Nothing happens until a reward has loaded, since the detail view needs the first
			// reward's picture.
			if (rdList == null || rdList.isEmpty()) {
				break;
			}
			Intent intent = new Intent(this, GiftsDetailActivity.class);
			intent.putExtra("imageUrl", rdList.get(0).pic);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	  @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    	// 是否触发按键为back键  
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
	            // 退出当前Activity  
	        	this.finish(); 
	        	if(goodsNull)
				{
					 overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
				}
				else
				{
					if(from.equals("list"))
					{overridePendingTransition(R.anim.right_in, R.anim.right_out);}
					else
						overridePendingTransition(R.anim.slide, R.anim.slide_midup_out);
				}
	        }
			// Returns true for every key code, so only the first back press acts and every other
			// key is swallowed.
			return true;  
	    }
}
