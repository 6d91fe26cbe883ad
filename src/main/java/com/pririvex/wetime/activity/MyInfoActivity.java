/*
 * Shows the user's header (the avatar read from the disk image cache, and the nickname) above a
 * list of favourites laid out two per row. onCreate sizes thumbnails from the screen width, builds
 * the views and registers a broadcast receiver that can replace userInfo. When onResume finds a
 * network and a userInfo, it hands myHandler to FavoriteUtils.getMyFacorite. The handler then
 * either runs myCollection, which posts a request and turns the returned goods array into paired
 * Items for the adapter, or empties the list and shows the empty-state panel. The receiver is
 * unregistered in onDestroy.
 */
package com.pririvex.wetime.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pririvex.wetime.R;
import com.pririvex.wetime.adapter.MyInfoAdapter;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.bitmapfun.ImageCache;
import com.pririvex.wetime.bitmapfun.ImageFetcher;
import com.pririvex.wetime.model.Info;
import com.pririvex.wetime.model.Item;
import com.pririvex.wetime.model.UserInfo;
import com.pririvex.wetime.service.BCMsg;
import com.pririvex.wetime.utils.FavoriteUtils;
import com.pririvex.wetime.utils.OtherHelper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends FragmentActivity implements View.OnClickListener, AbsListView.OnScrollListener{
	
	public static final String TAG ="MyInfoActivity";
	public Context context;
	
	private ListView myCollectLv;
	
	/**
	 * Thumbnail size shared by every instance because the fields are static; set in onCreate and
	 * passed to both the ImageFetcher and the adapter.
	 */
	private static int width;
	private static int height;
	
	private RelativeLayout rl;
	public ImageView myinfoHeaderIcon;
	public TextView myinfoHeaderNickName;
	
	private DisplayMetrics dm;
	private ImageFetcher imageFetcher;
	
	/**
	 * Replaced wholesale by the Gson result on each non-empty response, so it holds only the
	 * latest favourites.
	 */
	private LinkedList<Info> collectionList = new LinkedList<Info>();
	private MyInfoAdapter adapter;
	/**
	 * Rows handed to the adapter, each holding up to two favourites; myCollection appends to it,
	 * so it is cleared in onResume and on empty results.
	 */
	private ArrayList<Item> itemsList = new ArrayList<Item>();
	private BroadcastReceiver mBcReceiver;
	
	private RelativeLayout nullRl;
	
	private TextView myinfoTop;
	
	
	/**
	 * 手机的IMSI
	 */
	private String account_id;
	/**
	 * 用户信息
	 */
	public UserInfo userInfo;
	
	/**
	 * 头像图片地址与缓存文件绝对路径
	 */
	public String ImageUrl , filePath;
	
	/**
	 * A what of 1 runs the favourites request; 5 is the empty case, which clears the rows and
	 * shows nullRl; other codes are ignored.
	 */
	private Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				myCollection();
				break;
			case 5:
				itemsList.clear();
				adapter.notifyDataSetChanged();
				nullRl.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		context = MyInfoActivity.this;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		//listview的适配器用imagefetcher取图片，先按屏幕宽度算出图片尺寸
		width= (int) (dm.widthPixels*0.45);
		height= (int) (width * 1.51);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(this.getSupportFragmentManager(), cacheParams);
		imageFetcher.setImageSize(width, height);
		imageFetcher.isfits =false;
		//取得手机的IMSI
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		account_id = mTelephonyMgr.getSubscriberId();
		// initialView reads userInfo from the launching intent, so it is set before onStart
		// decides whether to fill the header.
		initialView();
		addObserver();
	}

	@Override
	protected void onStart() {
		if(userInfo != null){
			ImageUrl = userInfo.portrait;
			if(ImageUrl != null){
				// Rebuilds the path ImageCache uses for the portrait URL: the "thumbs" disk cache
				// directory, the hashed URL and a ".0" suffix. When portrait is null, filePath
				// keeps its previous value.
				filePath = ImageCache.getDiskCacheDir(this, "thumbs").getAbsolutePath()+ "/" + ImageCache.hashKeyForDisk(ImageUrl) + ".0";
			}
			// decodeFile gives null when no cached file exists, and the header then keeps the icon
			// from its layout.
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			if(bitmap != null){
				myinfoHeaderIcon.setImageBitmap(bitmap);
			}
			if(userInfo.nickName != null){
				myinfoHeaderNickName.setText(userInfo.nickName);
			}
		}
		super.onStart();
		
	}

	public void addObserver(){
		mBcReceiver = new BroadcastReceiver(){  
	        @Override  
	        	public void onReceive(Context context, final Intent intent) { 
	        	// The broadcast only swaps userInfo; the header is filled from it in onStart and
	        	// the fetch uses it in onResume, so a change shows the next time those run.
	        	if(BCMsg.ACTION_CONNECT_STATE.equals(intent.getAction())){
	        		Bundle bundle = intent.getExtras();
	        		userInfo = (UserInfo) bundle.getSerializable("userInfo");
	        		System.out.println(userInfo.nickName);
	        	}
	        }       
		};
		IntentFilter filterUnReadMsg = new IntentFilter(BCMsg.ACTION_CONNECT_STATE);
		registerReceiver(mBcReceiver, filterUnReadMsg);
	}
	/**
	 * 初始化View
	 */
	public void initialView() {
		myCollectLv = (ListView)findViewById(R.id.lv_myinfo_list);
		rl = (RelativeLayout) findViewById(R.id.rl_myinfo_top);
		nullRl = (RelativeLayout) findViewById(R.id.rl_myinfo_null);
		View mHeaderView =  LayoutInflater.from(this).inflate(R.layout.myinfo_header, null);
		Button backBtn = (Button) mHeaderView.findViewById(R.id.btn_myinfo_header_left);
		backBtn.setOnClickListener(this);
		Button settingBtn = (Button) mHeaderView.findViewById(R.id.btn_myinfo_header_right);
		settingBtn.setOnClickListener(this);
		myinfoHeaderIcon = (ImageView) mHeaderView.findViewById(R.id.iv_myinfo_header_icon);
		myinfoHeaderNickName = (TextView) mHeaderView.findViewById(R.id.tv_myinfo_header_nickname);
		// The header takes list position 0, which onScroll relies on; on older ListView versions
		// it must be added before setAdapter.
		myCollectLv.addHeaderView(mHeaderView);
		myCollectLv.setOnScrollListener(this);
		adapter = new MyInfoAdapter(this, width, height);
		adapter.setImageFetcher(imageFetcher);
		myCollectLv.setAdapter(adapter);
		
		myinfoTop = (TextView) findViewById(R.id.tv_myinfo_top);
		TextView myinfoNull = (TextView) findViewById(R.id.tv_myinfo_null);
		TextView myinfoTopNull = (TextView) findViewById(R.id.tv_myinfo_top_null);
		
		Intent intent = getIntent();	
		if(intent != null){
			userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
		}
		WeMentApplication app = (WeMentApplication) this.getApplication();
    	Typeface tf = app.typefaceAll;
    	myinfoHeaderNickName.setTypeface(tf);
    	myinfoTop.setTypeface(tf);
    	myinfoNull.setTypeface(tf);
    	myinfoTopNull.setTypeface(tf);
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// firstVisibleItem counts the header, so 1 or more means the header has scrolled off and
		// the top bar rl stands in for it; at 0 the bar is hidden.
		if(firstVisibleItem >= 1){
			rl.setVisibility(View.VISIBLE);
		}else{
			rl.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a network the fetch is skipped and the previous list stays on screen.
		if(!OtherHelper.getNetWorkStatus(context)){
			Toast.makeText(context, "网络异常，请检查当前网络", Toast.LENGTH_SHORT).show();
		}else {
			if(userInfo != null) {
				FavoriteUtils.getMyFacorite(userInfo.phoneNumber, this, myHandler);
				// Clearing both lists keeps myCollection from appending new rows onto those from
				// an earlier resume.
				collectionList.clear();
				itemsList.clear();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBcReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_myinfo_header_left:
			finish();
			break;
		case R.id.btn_myinfo_header_right:
			Intent intent = new Intent(MyInfoActivity.this, SettingActivity.class);
			intent.putExtra("userInfo", userInfo);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 收藏列表布局
	 */
	public void myCollection(){
		
		// favorid is read from the application-wide static when the request is built and sent with
		// page=favor as multipart fields.
		String temp = WeMentApplication.favorid;
		System.out.println("查询收藏列表的时候favorid的数据"+temp);
		try {  
			final AsyncHttpClient client = new AsyncHttpClient();
			MultipartEntity reqEntity;
			reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("page", new StringBody("favor", Charset.forName("UTF-8")));  
			reqEntity.addPart("favorid", new StringBody(temp, Charset.forName("UTF-8")));
			
			String fullUrl = "http://open.service-host.example/apis/wetime/goods";

			client.post(this,fullUrl,reqEntity,null,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        Log.e("TAG", "response-->:"+response);
                        JSONArray jsonArray = null;
						try {
							JSONObject jsonObject = new JSONObject(response);
							try {
								if(jsonObject.has("goods")){
									jsonArray = jsonObject.getJSONArray("goods");
									Log.e("TAG", "product-->:"+jsonArray);
								}
								// totalrecords feeds the top bar text, so "12" gives "12件 正合我意",
								// and it is also passed to the adapter.
								if(jsonObject.has("totalrecords")) {
									String total = jsonObject.getString("totalrecords");
									myinfoTop.setText(total + "件 正合我意");
									adapter.setTotal(total);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
                        // A missing goods key and an empty array both fall to the else branch,
                        // which clears the rows and shows the empty-state panel.
                        if(jsonArray !=null && jsonArray.length() >0 ){
                    		nullRl.setVisibility(View.GONE);
                    		Gson gson = new Gson();
                    		collectionList = gson.fromJson(jsonArray.toString(),  
                    			new TypeToken<LinkedList<Info>>() {  
                    			}.getType());
                    		Item itemTemp;
                    		// Pairs consecutive favourites into one row and steps i once more when
                    		// a partner exists; five favourites give rows (0,1), (2,3) and (4),
                    		// with the second slot of the last row left unset.
                    		for(int i = 0 ; i < collectionList.size() ; i++){
                    			itemTemp = new Item();
                    			itemTemp.setId1(collectionList.get(i).getCardId());
                    			Log.e("TAG", "i-->:" + i + "collectionList.get(i).getId()-->:" + collectionList.get(i).getCardId() );
                    			itemTemp.setImage1(collectionList.get(i).getPhoto());
                    			if(i+1 < collectionList.size()){
                    				itemTemp.setId2(collectionList.get(i+1).getCardId());
                    				Log.e("TAG", "i + 1-->:" + i + "1collectionList.get(i + 1).getId()-->:" + collectionList.get(i+1).getCardId() );
                    				itemTemp.setImage2(collectionList.get(i+1).getPhoto());
                    				i++;
                    			}
                    			itemsList.add(itemTemp);
                        		Log.e("TAG", "itemsList-->:"+String.valueOf(itemsList));
                    		}
                        }else{
                    		itemsList.clear();
                    		nullRl.setVisibility(View.VISIBLE);
                    	}
                    	// Runs after either branch, so the adapter always gets the current
                    	// itemsList before it redraws.
                    	adapter.setData(itemsList);
                    	adapter.notifyDataSetChanged();
                    }  
                }  
            });  
				 
		} catch (Exception e) {
		}
	}
}
