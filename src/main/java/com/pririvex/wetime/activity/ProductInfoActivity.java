/*
 * Shows a swipeable pager of product or shop cards loaded from the server, with per-card comment
 * and favorite counts, a slide-up promotion panel, a slide-in category search panel, and share,
 * comment and favorite actions. onCreate reads the entry type from the intent, wires the views in
 * initialView and calls initData. The initData response fills data, hands it to the pager adapter
 * and posts message 7 to myHandler, which sets up the first card and installs the page listener.
 * Animated UI changes disable all buttons, start a 300 ms animation and post a delayed message
 * whose handler finishes the change and re-enables them. Favorites are kept locally as a
 * slash-separated id string in the "collect" preferences and are sent to the server by postData.
 */
package com.pririvex.wetime.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pririvex.wetime.R;
import com.pririvex.wetime.adapter.ProductFragmentAdapter;
import com.pririvex.wetime.adapter.SearchListAdapter;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.bitmapfun.ImageCache;
import com.pririvex.wetime.bitmapfun.ImageFetcher;
import com.pririvex.wetime.model.Info;
import com.pririvex.wetime.model.WementWifiInfo;
import com.pririvex.wetime.utils.Constants;
import com.pririvex.wetime.utils.FavoriteUtils;
import com.pririvex.wetime.utils.OtherHelper;

import java.io.File;
import java.nio.charset.Charset;
import java.util.LinkedList;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves every clickable view registered in initialView; onClick dispatches on
 * the view id.
 */
public class ProductInfoActivity extends FragmentActivity implements
		View.OnClickListener {

	private ViewPager mViewPager;
	/**
	 * Created once with the activity and reused: every initData response puts new data into it and
	 * sets it on the pager again.
	 */
	private ProductFragmentAdapter mAdapter = new ProductFragmentAdapter(this,
			getSupportFragmentManager());
	private Button shareBtn, collectBtn, commentBtn, promotionBtn, promotionBtn2,
			chooseBtn, backBtn;					// share\collect\comment\promotion\backBtn
	private LinearLayout shopLl, loading;    	// loading layer
	private ImageView frame1Iv, ivVp, searchBgIv, loadingIv, promotionIv,
			yindaoIv;								// image
	private RelativeLayout promotionRl, searchRl, buttomRl;// RelativeLayout
	private LinearLayout searchLL;       // LinearLayout
	private ScrollView promotionSv;		 // ScrollView
 	private ListView searchLv;          // ListView
	private TextView commentTv, collectTv, nullTv, promotionTv,
			promotionTimeTv;				//  TextView
	/**
	 * The cards currently in the pager, read everywhere by mViewPager.getCurrentItem(), so it must
	 * match what the adapter holds. Each successful initData response replaces the whole list with
	 * a new one.
	 */
	private LinkedList<Info> data = new LinkedList<Info>();
	private LinkedList<Info> dealsList = new LinkedList<Info>();          // information list
	private int mCurrentPage = 0;
	private SearchListAdapter searchAdapter;     // search list adapter
	/**
	 * Both are set by initData from the entry type and flag: id is the tag, shop or category id
	 * sent with the request, and URL is the endpoint path.
	 */
	private String id, URL;             		  // id
	private Boolean isCollect = false;
	LinkedList<Info> collectionList = new LinkedList<Info>();
	/**
	 * Compared against the "entryType" intent extra; together with flag they choose the endpoint
	 * and request parts in initData.
	 */
	public static final String ENTRYTYPE_SHOPPING = "1", 	  // entry type
			ENTRYTYPE_LABLE = "2", ENTRYTYPE_EVERYONE_LIKES = "3",
			ENTRYTYPE_SHOP = "4";
	public String entryType;
	private DisplayMetrics dm;				   		// DisplayMetrics obj
	private int width, height;              // width & height
	/**
	 * flag is "" for the everyone-likes entry and becomes "search" once a category is picked;
	 * cateId then holds categoryId at the picked position.
	 */
	private String flag, search = "", cateId,
			tagid, shopid, collectLunchId = "";  // flag/search/tagid/shopid   
	private Boolean isShowPromotion = false;        // isShowPromotion
	/**
	 * logMessage holds the "phonenum1" login value and the "show_guide" flag; isCollectId is the
	 * "collect" store for the local favorites string.
	 */
	private SharedPreferences logMessage, isCollectId;  // login message/ is collect
	private Tracker tracker;  //   tracker
	private Typeface tf;
	private TelephonyManager mTelephonyMgr;   // used to read the subscriber id
	private String account_id, macAddress, userNumber;   // account id/ mac address/ phone number
	private AnimationDrawable frameAnimation;   // frame animation
	/**
	 * Parallel to myIcon and myString by index, 16 entries each: the search row at position p
	 * shows myIcon[p] and myString[p] and sends categoryId[p] as cateid.
	 */
	private String[] categoryId = { "5111", "5112", "5121", "5131", "5200",
			"5300", "5140", "5141", "5160", "5211", "5170", "5221", "5151",
			"5400", "5500", "5000" };                // category id
	private Integer[] myIcon = { R.drawable.product_class_1,
			R.drawable.product_class_2, R.drawable.product_class_3,
			R.drawable.product_class_4, R.drawable.product_class_5,
			R.drawable.product_class_6, R.drawable.product_class_7,
			R.drawable.product_class_8, R.drawable.product_class_9,
			R.drawable.product_class_10, R.drawable.product_class_11,
			R.drawable.product_class_12, R.drawable.product_class_13,
			R.drawable.product_class_14, R.drawable.product_class_15,
			R.drawable.product_class_16 },
			myString = { R.string.tab2_string1, R.string.tab2_string2,
			R.string.tab2_string3, R.string.tab2_string4,
			R.string.tab2_string5, R.string.tab2_string6,
			R.string.tab2_string7, R.string.tab2_string8,
			R.string.tab2_string9, R.string.tab2_string10,
			R.string.tab2_string11, R.string.tab2_string12,
			R.string.tab2_string13, R.string.tab2_string14,
			R.string.tab2_string15, R.string.tab2_string16 };         // search category icons / names
	private ImageFetcher imageFetcher;          // ImageFetcher
	/**
	 * Counts two events: the guide being dismissed (or already seen) and each successful data
	 * load. Only at exactly 2 do the shop hint and shake animation play, so later search loads
	 * that push it to 3 or more do not replay them.
	 */
	public int step = 0;                        // step
	
    /**
     * Posted to loadingIv so the frame animation starts only after the view is attached to its
     * window; an AnimationDrawable started earlier in onCreate does not run.
     */
    class Starter implements Runnable {
        public void run() {
        	frameAnimation.start();
        }
    }
    
	/**
	 * Message codes: 5 promotion shown, 2 promotion hidden, 3 search panel closed, 4 search panel
	 * opened, 1 load favorites into preferences, 6 hide the shop hint, 7 set up the first card
	 * after a load. The 300 ms delayed ones land when their animation ends.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(android.os.Message msg)
		{
			// Runs for every message, undoing the isButtonEnable(false) issued before each
			// animation, and also for messages that were not preceded by it.
			isButtonEnable(true);
			if(msg.what == 5){
				promotionBtn2.setBackgroundResource(R.drawable.icon_promotion_up);
			}else if(msg.what == 2){
				promotionRl.setVisibility(View.GONE);
				promotionIv.setVisibility(View.GONE);
				mAdapter.setVisible(mViewPager.getCurrentItem());
				promotionBtn.setVisibility(View.VISIBLE);
				promotionBtn2.setBackgroundResource(R.drawable.icon_promotion);
			}else if(msg.what == 3){
				searchLL.setVisibility(View.GONE);
				searchLv.setVisibility(View.GONE);
				searchBgIv.setVisibility(View.GONE);
			}else if(msg.what == 4){
				searchRl.setVisibility(View.VISIBLE);
			}else if(msg.what == 1){
				// No code in this class sends what == 1; the handler is passed to
				// FavoriteUtils.getMyFacorite in onCreate.
				myCollect();
			}
			else if(msg.what == 6){
					shopLl.setVisibility(View.GONE);
					frame1Iv.setVisibility(View.GONE);
			}else if(msg.what == 7){
				// display promotion layer if applying promotion towards applying products
		        if(data.get(0).getIsPromotion() == 1){
		        	// display promotion word
		        	mAdapter.setVisible(mViewPager.getCurrentItem());
		        	promotionTv.setText(data.get(0).getPromotionContent());
		        	promotionBtn.setEnabled(true);
		        }else{
		        	// hide promotion word
		        	mAdapter.setInvisible(mViewPager.getCurrentItem());
		        	promotionBtn.setEnabled(false);
		        }
		        
		        // hide promotion layer if applying promotion of products is empty
		        if(!data.get(0).getPromotionContent().equals("")){
		        	// This check runs after the isPromotion check and sets the same views, so the
		        	// final state follows the content alone: isPromotion 1 with content "" ends
		        	// hidden and disabled, and isPromotion 0 with non-empty content ends shown.
		        	mAdapter.setVisible(mViewPager.getCurrentItem());
		        	promotionTv.setText(data.get(0).getPromotionContent());
		        	promotionBtn.setEnabled(true);
		        }else{
		        	mAdapter.setInvisible(mViewPager.getCurrentItem());
		        	promotionBtn.setEnabled(false);
		        }
		        
		        // The icon reflects whether the current card id appears in the locally stored
		        // favorites string.
		        if(isPraised()){
					collectBtn.setBackgroundResource(R.drawable.icon_collect);
				}else if(!isPraised()){
					collectBtn.setBackgroundResource(R.drawable.icon_collect_cancel);
				}
		        
				// Reports the shown card to the ad endpoint and logs a page view whose path ends
				// with the card id.
				expense();
		        tracker.sendView(Constants.PATH + "/index/content/" + data.get(mViewPager.getCurrentItem()).getCardId());
				
				// Installed only here, so page switching updates counts and buttons only after the
				// first load; every load posts message 7 and installs a fresh listener.
				mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int position) {
						// switch pager content
						mCurrentPage = position;
						// Promotion content can come back null from the JSON; it is replaced with
						// "" so the equals checks below and in the share click do not throw.
						if(data.get(mViewPager.getCurrentItem()).getPromotionContent() == null)
							data.get(mViewPager.getCurrentItem()).setPromotionContent("");
						
						// Counts are shown in parentheses, for example "(12)".
						commentTv.setText("(" + data.get(mViewPager.getCurrentItem()).getCommentsTotal() + ")");
						collectTv.setText("(" + data.get(mViewPager.getCurrentItem()).getFavornum() + ")");
						
						// display promotion layer if applying promotion towards applying products
				        if(data.get(mViewPager.getCurrentItem()).getIsPromotion() == 1){
				        	// display promotion word
				        	mAdapter.setVisible(mViewPager.getCurrentItem());
				        	promotionTv.setText(data.get(mViewPager.getCurrentItem()).getPromotionContent());
				        	promotionBtn.setEnabled(true);
				        	
				        }else{
				        	// hide promotion word
				        	mAdapter.setInvisible(mViewPager.getCurrentItem());
				        	promotionBtn.setEnabled(false);
				        }
				        
				        // hide promotion layer if applying promotion of products is empty
				        if(!data.get(mViewPager.getCurrentItem()).getPromotionContent().equals("")){
				        	mAdapter.setVisible(mViewPager.getCurrentItem());
				        	promotionTv.setText(data.get(mViewPager.getCurrentItem()).getPromotionContent());
				        	promotionBtn.setEnabled(true);
				        	}else{
				        	mAdapter.setInvisible(mViewPager.getCurrentItem());
				        	promotionBtn.setEnabled(false);
				        	}
				        
						if(isPraised()){
							collectBtn.setBackgroundResource(R.drawable.icon_collect);
						}else if(!isPraised()){
							collectBtn.setBackgroundResource(R.drawable.icon_collect_cancel);
						}
						
						// network advertisement
						expense();   
						// Fires on every selection, including pages seen before, so each revisit
						// is reported and logged again.
						tracker.sendView(Constants.PATH + "/index/content/" + data.get(mViewPager.getCurrentItem()).getCardId());
					}

				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info);
		
		// custom fonts
		WeMentApplication app = (WeMentApplication) getApplication();
		// The application-wide typeface is applied to the text views at the end of initialView.
		tf = app.typefaceAll;

		
		// set params of ImageCache
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "thumbs");
		// The memory cache gets a quarter of the available memory; the "thumbs" disk directory is
		// the same one the share click looks in for the cached photo file.
		cacheParams.setMemCacheSizePercent(0.25f);
		
		// get instance of ImageFetcher
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		imageFetcher.isfits = false;
		
		// get screen size
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Images are fetched at the full screen size measured just above.
		imageFetcher.setImageSize(width, height);

		//	get SubscriberId
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// This may be null; postData substitutes a fixed literal before sending it as account_id.
		account_id = mTelephonyMgr.getSubscriberId();

		WementWifiInfo wInfo = OtherHelper.getWifiInfo(this);
		// Sent with every card view by expense.
		macAddress = wInfo .macAddress;

		// get user phone number
		logMessage = getSharedPreferences("logmessage", Context.MODE_PRIVATE);	
		// Defaults to "" when no login value is stored; used as user_id in postData and passed to
		// FavoriteUtils.
		userNumber = logMessage.getString("phonenum1", "");

		// get viewpager obj
		mViewPager = ((ViewPager) findViewById(R.id.view_pager));
		
		// get textview of information null
		nullTv = (TextView) findViewById(R.id.tv_product_item_null);
		
		// Must come after userNumber is read, because it is the user passed in.
		FavoriteUtils.getMyFacorite(userNumber, this, myHandler);   // get myFacorite
		
		// Must run after logMessage is assigned (it reads "show_guide") and before the intent
		// block below, which uses chooseBtn.
		initialView();

		Intent intent = getIntent();                           // get entryType
		if(intent != null){
			entryType = intent.getStringExtra("entryType");    // get entryType
			// Shopping, label and shop entries hide the category button, so the search panel is
			// reachable only from the everyone-likes entry; label and shop also read their id
			// extras.
			if (entryType != null) {
				if (entryType.equals(ENTRYTYPE_SHOPPING))
					chooseBtn.setVisibility(View.GONE);
				else if (entryType.equals(ENTRYTYPE_LABLE)) {
					tagid = getIntent().getStringExtra("tagid");
					chooseBtn.setVisibility(View.GONE);
				} else if (entryType.equals(ENTRYTYPE_EVERYONE_LIKES))
					flag = "";
				else if (entryType.equals(ENTRYTYPE_SHOP)) {
					shopid = getIntent().getStringExtra("shopid");
					chooseBtn.setVisibility(View.GONE);
				}
			}
		}

		// The loading layer stays up until an initData callback hides it.
		loading.setVisibility(View.VISIBLE);
		// The request is asynchronous; onCreate returns before any data exists, so data stays
		// empty until onSuccess fills it.
		initData();                                              // initialize data
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);

		// Assigned here and used by message 7, the page listener and the share, favorite, comment
		// and promotion clicks.
		tracker = EasyTracker.getTracker();

		// when you input comment information successfully , accumulate total number of comment information
		if (WeMentApplication.AddCommentNum > 0) {  
			// AddCommentNum is the number of comments added since the last visit. It is added to
			// the current card's total ("4" plus 2 gives "6") and reset to 0 so a later return
			// does not add it twice.
			String totalComment = data.get(mViewPager.getCurrentItem()).getCommentsTotal();
			int totalInt = Integer.parseInt(totalComment)
					+ WeMentApplication.AddCommentNum;

			data.get(mViewPager.getCurrentItem()).setCommentsTotal(
					totalInt + "");

			WeMentApplication.AddCommentNum = 0;

			commentTv.setText("(" + data.get(mViewPager.getCurrentItem()).getCommentsTotal()
					+ ")");
		}

		// get network status
		if (!getNetWorkStatus()) {           
			// With no active network, the loading layer is hidden, the network-problem toast
			// appears, the counts are blanked and the share, comment and favorite buttons are
			// disabled.
			loading.setVisibility(View.GONE);
			
			Toast_widget.newToast("哎呀，网络出问题咯~", this);

			commentTv.setText("");
			collectTv.setText("");
			collectBtn
					.setBackgroundResource(R.drawable.icon_collect_cancel);

			// when the network is unavailable, the buttons cannot be used
			collectBtn.setEnabled(false);
			shareBtn.setEnabled(false);
			commentBtn.setEnabled(false);
		}
	}

	@Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the image cache set up in onCreate.
		imageFetcher.clearCache();
	}

	private void myCollect() {				// store the ids of the user's favorites
		// favorid is comma-separated. Each id is appended with "/" to whatever collectLunchId
		// already held, and the preference is rewritten on every pass. An empty field with favorid
		// "3,7" stores "3/7/". An empty favorid splits to one empty string and stores "/", which
		// isPraised reads as no ids.
		String[] collect = WeMentApplication.favorid.split("\\,");
		for (int i = 0; i < collect.length; i++) {
			collectLunchId = collectLunchId + collect[i] + "/";

			isCollectId = getSharedPreferences("collect", Context.MODE_PRIVATE);
			isCollectId.edit().putString("CollectLunch", collectLunchId).commit();
			collectLunchId = isCollectId.getString("CollectLunch", "");

			Log.v("TAG", "collectLunchId()-->:" + collectLunchId);
		}
	}

	private void initData() {
		// Shop and search requests go to the shops endpoint, all others to goods. The entryType
		// branches come first, so flag "search" reaches its branch only for the everyone-likes
		// entry: entryType "3" with flag "search" fails the first four tests and uses cateId.
		if (entryType.equals(ENTRYTYPE_SHOP)) {
			id = shopid;
			URL = "/apis/wetime/shops";     // initialize data url of shop information
			Log.e("TAG", "shopid-->:" + shopid);
		} else if (entryType.equals(ENTRYTYPE_SHOPPING))
			URL = "/apis/wetime/goods";     // initialize data url of goods information
		else if (entryType.equals(ENTRYTYPE_LABLE)) {
			id = tagid;
			URL = "/apis/wetime/goods";
			Log.e("TAG", "tagid-->:" + tagid);
		} else if (entryType.equals(ENTRYTYPE_EVERYONE_LIKES) && flag.equals(""))
			URL = "/apis/wetime/goods";
		else if (flag.equals("search")) {
			id = cateId;
			URL = "/apis/wetime/shops";
			Log.e("TAG", "search id-->:" + id);
		}

		try {
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			// Mirrors the branches above. Label sends the tag id plus the current location, shop
			// sends shopid, shopping sends only the location, everyone-likes sends only page
			// "all", and search sends cateid.
			if (entryType.equals(ENTRYTYPE_LABLE)) {
				reqEntity.addPart("page",
						new StringBody("tag", Charset.forName("UTF-8")));

				reqEntity.addPart("tagid",
						new StringBody(id, Charset.forName("UTF-8")));

				reqEntity.addPart("latitude", new StringBody(Double
						.toString(WeMentApplication.currentLat), Charset
						.forName("UTF-8")));

				reqEntity.addPart("longitude", new StringBody(Double
						.toString(WeMentApplication.currentLng), Charset
						.forName("UTF-8")));

			} else if (entryType.equals(ENTRYTYPE_SHOP)) {
				reqEntity.addPart("page",
						new StringBody("cards", Charset.forName("UTF-8")));

				reqEntity.addPart("shopid",
						new StringBody(id, Charset.forName("UTF-8")));

			} else if (entryType.equals(ENTRYTYPE_SHOPPING)) {
				reqEntity.addPart("page",
						new StringBody("shopping", Charset.forName("UTF-8")));

				reqEntity.addPart("latitude", new StringBody(Double
						.toString(WeMentApplication.currentLat), Charset
						.forName("UTF-8")));

				reqEntity.addPart("longitude", new StringBody(Double
						.toString(WeMentApplication.currentLng), Charset
						.forName("UTF-8")));
			} else if (entryType.equals(ENTRYTYPE_EVERYONE_LIKES)
					&& flag.equals("")) {
				reqEntity.addPart("page",
						new StringBody("all", Charset.forName("UTF-8")));
			} else if (flag.equals("search")) {
				reqEntity.addPart("page",
						new StringBody("getcard", Charset.forName("UTF-8")));

				reqEntity.addPart("cateid",
						new StringBody(id, Charset.forName("UTF-8")));
			}

			AsyncHttpClient client = new AsyncHttpClient();
			String urlStr = "http://api.example" + URL;
			client.post(this, urlStr, reqEntity, null,
					new AsyncHttpResponseHandler() {
						@SuppressWarnings({ "unchecked" })
						@Override
						public void onSuccess(String response) {
							// An empty body is handled like a network failure: loading is hidden
							// and the toast is shown.
							if (!TextUtils.isEmpty(response)) {
								Log.e("TAG", "initdata response-->:" + response);

								JSONObject jsonObject = null;
								JSONArray jsonArray = null;
								try {
									jsonObject = new JSONObject(response);
									// If both keys are present, "shop" wins because it is read
									// last. A parse error leaves jsonArray null and falls into the
									// empty-result branch.
									if (jsonObject.has("goods")) {
										jsonArray = jsonObject
												.getJSONArray("goods");
									}
									if (jsonObject.has("shop")) {
										jsonArray = jsonObject
												.getJSONArray("shop");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Log.e("TAG", "jsonArray.size()-->:" + jsonArray);

								if (jsonArray != null && jsonArray.length() > 0) {
									loading.setVisibility(View.GONE);
									
									// With the guide already seen, initialView has set step to 1,
									// so the first load makes it 2 and plays the hint.
									step++;

									if (step == 2) {
										shopLl.setVisibility(View.VISIBLE);
										frame1Iv.setVisibility(View.VISIBLE);
										
										Animation animation = AnimationUtils.loadAnimation(ProductInfoActivity.this, R.anim.dou_yi_dou);
										animation.setFillAfter(false); 
                                        animation.setFillBefore(true); 
                                        mViewPager.startAnimation(animation);
										
										android.os.Message msg = new android.os.Message();
										msg.what = 6;
										// The shop hint and frame stay visible for 2800 ms before
										// message 6 hides them.
										myHandler.sendMessageDelayed(msg, 2800);
									}

									Gson gson = new Gson();
									// Gson maps each array element to an Info and builds a new
									// list, replacing data entirely.
									data = gson.fromJson(jsonArray.toString(),
											new TypeToken<LinkedList<Info>>() {
											}.getType());
									Log.e("TAG", "data.size()-->:" + data.size());

									for (int i = 0; i < data.size(); i++) {
										Info d = data.get(i);
										System.out.println(d.toString());

										Log.v("TAG",
												"d.getImage()-->:"
														+ d.getPhoto());
									}
									nullTv.setVisibility(View.GONE);
									mAdapter.setData(data);
									// Pages are given the footer bar height plus 37 px.
									mAdapter.setHeight(OtherHelper.getHeight(buttomRl) + 37);
									mAdapter.notifyDataSetChanged();
									mAdapter.setImageFetcher(imageFetcher);
									// Setting the adapter again rebuilds the pages for the new
									// list, and setCurrentItem(0) returns to the first card after
									// a category search.
									mViewPager.setAdapter(mAdapter);
									mViewPager.setCurrentItem(0);

									// Normalizes the first card so message 7 can call equals on
									// its promotion content.
									if (data.get(0).getPromotionContent() == null)
										data.get(0).setPromotionContent("");

									commentTv.setText("("
											+ data.get(0).getCommentsTotal() + ")");
									collectTv.setText("(" + data.get(0).getFavornum()
											+ ")");
									try {
										android.os.Message msg = new android.os.Message();
										msg.what = 7;
										// Sent without delay, but queued, so it runs after this
										// callback returns and the adapter has been set.
										myHandler.sendMessage(msg);
									} catch (Exception e) {
										e.printStackTrace();
									}
									
								} else {
									// When there are no items, the list is cleared and set on the
									// adapter again so cards from an earlier search disappear, the
									// empty text is shown and the card actions are disabled.
									loading.setVisibility(View.GONE);

									collectBtn.setEnabled(false);
									shareBtn.setEnabled(false);
									commentBtn.setEnabled(false);

									data.clear();
									mAdapter.setData(data);
									mAdapter.notifyDataSetChanged();
									mAdapter.setImageFetcher(imageFetcher);
									mViewPager.setAdapter(mAdapter);
									nullTv.setVisibility(View.VISIBLE);
									commentTv.setText("");
									collectTv.setText("");
									collectBtn
											.setBackgroundResource(R.drawable.icon_collect_cancel);
									Log.e("TAG", "ok");
								}
							} else {
								loading.setVisibility(View.GONE);
								Toast_widget.newToast("哎呀，网络出问题咯~", ProductInfoActivity.this);
							}
						}

						@SuppressWarnings("deprecation")
						@Override
						public void onFailure(Throwable error) {
							// The deprecated Throwable-only overload is the one the client calls
							// here; all failures end with loading hidden and the network toast
							// shown.
							super.onFailure(error);
							error.printStackTrace();
							loading.setVisibility(View.GONE);
							Toast_widget.newToast("哎呀，网络出问题咯~", ProductInfoActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initialView() {              
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;
		
		// The guide image stays visible until it is tapped, and the tap stores "show_guide" as
		// true.
		boolean isShowedGuide = logMessage.getBoolean("show_guide", false); 
		if (!isShowedGuide) {
			yindaoIv =  (ImageView) findViewById(R.id.iv_product_info_yindao);
			yindaoIv.setOnClickListener(this);
			yindaoIv.setVisibility(View.VISIBLE);
		}else{
			// initialView runs only from onCreate and step starts at 0, so here it becomes 1; the
			// second increment comes from the first successful load.
			step++;
			
			if (step == 2) {
				shopLl.setVisibility(View.VISIBLE);
				frame1Iv.setVisibility(View.VISIBLE);
				
				Animation animation = AnimationUtils.loadAnimation(ProductInfoActivity.this, R.anim.dou_yi_dou);
				animation.setFillAfter(false); 
                animation.setFillBefore(true); 
                mViewPager.startAnimation(animation);
                
				android.os.Message msg = new android.os.Message();
				msg.what = 6;
				myHandler.sendMessageDelayed(msg, 2800);
			}
		}
		
		backBtn = (Button) findViewById(R.id.btn_product_info_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		shopLl = (LinearLayout) findViewById(R.id.ll_product_info_shop);
		frame1Iv = (ImageView) findViewById(R.id.iv_product_info_frame1);
		frame1Iv.setOnClickListener(this);

		shareBtn = (Button) findViewById(R.id.btn_product_info_share);
		shareBtn.setOnClickListener(this);

		collectBtn = (Button) findViewById(R.id.btn_product_info_collect);
		collectBtn.setOnClickListener(this);

		commentBtn = (Button) findViewById(R.id.btn_product_info_comment);
		commentBtn.setOnClickListener(this);

		promotionBtn = (Button) findViewById(R.id.btn_product_info_promotion);
		promotionBtn.setOnClickListener(this);

		promotionBtn2 = (Button) findViewById(R.id.btn_product_info_promotion2);
		promotionBtn2.setOnClickListener(this);

		promotionIv = (ImageView) findViewById(R.id.iv_product_info_promotion);
		promotionIv.setOnClickListener(this);

		searchBgIv = (ImageView) findViewById(R.id.iv_product_info_search);
		searchBgIv.setOnClickListener(this);

		chooseBtn = (Button) findViewById(R.id.btn_product_info_choose);
		chooseBtn.setOnClickListener(this);

		searchRl = (RelativeLayout) findViewById(R.id.rl_product_info_search_left);
		searchLL = (LinearLayout) findViewById(R.id.ll_product_info_search);
		searchLL.setOnClickListener(this);

		// initialize search category list
		searchLv = (ListView) findViewById(R.id.lv_product_info_search_list);
		searchLv.setDividerHeight(0);

		searchAdapter = new SearchListAdapter(this, myString, myIcon, 1);
		searchLv.setAdapter(searchAdapter);
		// Picking a category sets flag and cateId, reloads, highlights the row through setChooseId
		// and setting the adapter again, then closes the panel the same way a background tap does.
		searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				flag = "search";
				cateId = categoryId[position];
				Log.e("TAG", "search-->:" + cateId);
				initData();
				
				searchAdapter.setChooseId(position);
				searchLv.setAdapter(searchAdapter);
				searchLv.setSelection(position);

				// Buttons stay disabled until message 3 arrives, 300 ms later.
				isButtonEnable(false);
				searchLL.startAnimation(MyAnimations.getRightOutAnimation(width, 300));
				searchRl.setVisibility(View.INVISIBLE);

				
				android.os.Message msg = new android.os.Message();
				msg.what = 3;
				myHandler.sendMessageDelayed(msg, 300);
			}
		});

		// get instance of TextView
		commentTv = (TextView) findViewById(R.id.tv_product_info_comment_number);
		collectTv = (TextView) findViewById(R.id.tv_product_info_collect_number);

		// promotion layer takes half the screen height
		promotionRl = (RelativeLayout) findViewById(R.id.rl_product_info_promotion);
		ViewGroup.LayoutParams lp = promotionRl.getLayoutParams();
		// The promotion panel is half the screen tall and full width; on a 1280 px tall screen it
		// is 640 px.
		lp.height = height / 2;
		lp.width = width;
		promotionRl.setLayoutParams(lp);

		promotionTv = (TextView) findViewById(R.id.tv_product_info_promotion);
		promotionTimeTv = (TextView) findViewById(R.id.tv_product_info_promotion_time);
		promotionSv = (ScrollView) findViewById(R.id.sv_product_info_promotion);
		promotionSv.setOnClickListener(this);
		promotionSv.setOverScrollMode(View.OVER_SCROLL_NEVER);

		buttomRl = (RelativeLayout) findViewById(R.id.rl_product_info_footer);
		mCurrentPage = 0;

		loading = (LinearLayout) findViewById(R.id.ll_loading);
		loadingIv = (ImageView) findViewById(R.id.iv_loading_anim);

		// The background is an animation list, which is why it can be cast to AnimationDrawable
		// for Starter.
		loadingIv.setBackgroundResource(R.anim.loading_magic_anim);
		frameAnimation = (AnimationDrawable) loadingIv.getBackground();
		frameAnimation.setVisible(true, true);
		loadingIv.post(new Starter());

		loading.setVisibility(View.VISIBLE);

		TextView loadingTv = (TextView) findViewById(R.id.tv_loading_anim);

		commentTv.setTypeface(tf);
		collectTv.setTypeface(tf);
		nullTv.setTypeface(tf);
		promotionTv.setTypeface(tf);
		promotionTimeTv.setTypeface(tf);
		loadingTv.setTypeface(tf);
	}

	/**
	 * Turned off before each animation so a second tap cannot start another before the delayed
	 * handler message turns them back on.
	 */
	private void isButtonEnable(boolean isEnable) {                           // set whether button is enable
		if (isEnable) {
			promotionIv.setEnabled(true);
			searchBgIv.setEnabled(true);
			collectBtn.setEnabled(true);
			shareBtn.setEnabled(true);
			promotionBtn.setEnabled(true);
			promotionBtn2.setEnabled(true);
			backBtn.setEnabled(true);
			commentBtn.setEnabled(true);
			chooseBtn.setEnabled(true);
		} else {
			promotionIv.setEnabled(false);
			searchBgIv.setEnabled(false);
			collectBtn.setEnabled(false);
			shareBtn.setEnabled(false);
			promotionBtn.setEnabled(false);
			promotionBtn2.setEnabled(false);
			backBtn.setEnabled(false);
			commentBtn.setEnabled(false);
			chooseBtn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// A message is created for every click, but only some cases send it, and each message is
		// sent at most once.
		android.os.Message msg = new android.os.Message();

		switch (v.getId()) {
		case R.id.btn_product_info_back:
			finish();
			break;

		case R.id.btn_product_info_choose:

			isButtonEnable(false);

			searchBgIv.setVisibility(View.VISIBLE);
			// The search panel slides in over 300 ms; message 4 then shows searchRl.
			searchLL.startAnimation(MyAnimations.getRightInAnimation(width, 300));
			searchLv.setVisibility(View.VISIBLE);
			searchLL.setVisibility(View.VISIBLE);

			msg.what = 4;
			myHandler.sendMessageDelayed(msg, 300);
			break;

		case R.id.btn_product_info_share:
			// With no cards loaded, the card actions are disabled instead of sharing.
			if (data.size() > 0) {
				tracker.sendEvent(
						Constants.PATH + "/index/content/share/" + data.get(mViewPager.getCurrentItem()).getCardId(),
						"index_content_share_" + data.get(mViewPager.getCurrentItem()).getCardId(),
						"index_content_share_" + data.get(mViewPager.getCurrentItem()).getCardId(), null);

				Intent intentshare = new Intent(this, ShareDialogActivity.class);
				// Promotion text is shared only when it is non-empty and the card is flagged with
				// isPromotion 1.
				if(!data.get(mViewPager.getCurrentItem()).getPromotionContent().equals("")&&
						data.get(mViewPager.getCurrentItem()).getIsPromotion() == 1){
					intentshare.putExtra("promotioncontent", data.get(mViewPager.getCurrentItem()).getPromotionContent());
				}
				intentshare.putExtra("type", 3);
				intentshare.putExtra("vendorName", data.get(mViewPager.getCurrentItem()).getCardName());
				intentshare.putExtra("name", data.get(mViewPager.getCurrentItem()).getShopName());
				intentshare.putExtra("portrait", data.get(mViewPager.getCurrentItem()).getPhoto());
				intentshare.putExtra("text", data.get(mViewPager.getCurrentItem()).getRecommend());
				intentshare.putExtra("vendorAddress", data.get(mViewPager.getCurrentItem()).getAddress());
				intentshare.putExtra("vendorPhone", data.get(mViewPager.getCurrentItem()).getTel());

				// The cached photo file sits in the "thumbs" disk directory, named by
				// hashKeyForDisk of the photo value plus ".0". It is passed only if the file
				// exists, so sharing still works without a cached image.
				String imagePath = ImageCache.getDiskCacheDir(this, "thumbs").getAbsolutePath()+"/"+
							      ImageCache.hashKeyForDisk(data.get(mViewPager.getCurrentItem()).getPhoto())+".0";

				File imageFile = new File(imagePath);
				if (imageFile.exists()) {
					intentshare.putExtra("imagePath", imagePath);
				}
				startActivity(intentshare);
			} else {
				collectBtn.setEnabled(false);
				shareBtn.setEnabled(false);
				commentBtn.setEnabled(false);
			}
			break;

		case R.id.btn_product_info_collect:
			if (data.size() > 0) {
				tracker.sendEvent(Constants.PATH + "/index/content/collect/" + data.get(mViewPager.getCurrentItem()).getCardId(),
						"index_content_collect_" + data.get(mViewPager.getCurrentItem()).getCardId(),
						"index_content_collect_" + data.get(mViewPager.getCurrentItem()).getCardId(), null);

				// The local favorites string decides whether this tap removes or adds the card.
				isCollect = isPraised();
				if (isCollect) {
					// The button stays disabled until postData gets a response containing "id".
					collectBtn.setEnabled(false);
					// Action type "0" removes and "1" adds. The local string, icon and count
					// change at once, without waiting for the server.
					postData("0");
					delPraised();

					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.toast,
							(ViewGroup) findViewById(R.id.ll_toast));
					ImageView iIv = (ImageView) layout
							.findViewById(R.id.iv_toast);
					iIv.setBackgroundResource(R.drawable.collection_error);
					TextView textView = (TextView) layout
							.findViewById(R.id.tv_toast);
					textView.setTypeface(tf);
					textView.setText("残忍抛弃");
					Toast toast = new Toast(getApplicationContext());
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setView(layout);
					toast.setDuration(1000);
					toast.show();

					collectBtn.setBackgroundResource(R.drawable.icon_collect_cancel);
					// The count moves down by one, for example "10" becomes "9".
					data.get(mViewPager.getCurrentItem()).setFavornum(String.valueOf(
							Integer.parseInt(data.get(
									mViewPager.getCurrentItem()).getFavornum()) - 1));

					collectTv.setText("(" + data.get(mViewPager.getCurrentItem()).getFavornum() + ")");

				} else if (!isCollect) {
					collectBtn.setEnabled(false);
					postData("1");
					addPraised();

					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.toast,
							(ViewGroup) findViewById(R.id.ll_toast));

					ImageView iIv = (ImageView) layout.findViewById(R.id.iv_toast);
					iIv.setBackgroundResource(R.drawable.collection_success);
					
					TextView textView = (TextView) layout.findViewById(R.id.tv_toast);
					textView.setTypeface(tf);
					textView.setText("正合我意");
					Toast toast = new Toast(getApplicationContext());
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setView(layout);
					toast.setDuration(1000);
					toast.show();

					collectBtn.setBackgroundResource(R.drawable.icon_collect);

					// The count moves up by one, for example "9" becomes "10".
					data.get(mViewPager.getCurrentItem())
							.setFavornum(
									String.valueOf(Integer.parseInt(data.get(
											mViewPager.getCurrentItem())
											.getFavornum()) + 1));

					collectTv.setText("("
							+ data.get(mViewPager.getCurrentItem())
									.getFavornum() + ")");
				}
			} else {
				collectBtn.setEnabled(false);
				shareBtn.setEnabled(false);
				commentBtn.setEnabled(false);
			}
			break;

		case R.id.btn_product_info_comment:

			if (data.size() > 0) {

				tracker.sendEvent(
						Constants.PATH + "/index/content/comment/" + data.get(mViewPager.getCurrentItem()).getCardId(),
						"index_content_comment_" + data.get(mViewPager.getCurrentItem()).getCardId(),
						"index_content_comment_" + data.get(mViewPager.getCurrentItem()).getCardId(), null);
				
				Intent intent = new Intent(this, CommentsActivity.class);
				// The comment screen receives target type "5" and the current card id.
				intent.putExtra("target_type", "5");
				intent.putExtra("target_id", data.get(mViewPager.getCurrentItem()).getCardId());

				startActivity(intent);
				overridePendingTransition(R.anim.slide_up_in, R.anim.slide);

			} else {
				collectBtn.setEnabled(false);
				shareBtn.setEnabled(false);
				commentBtn.setEnabled(false);
			}

			break;

		case R.id.btn_product_info_promotion:
		case R.id.btn_product_info_promotion2:
			// Does nothing until cards are loaded.
			if (data.size() == 0)
				break;
			tracker.sendEvent(
					Constants.PATH + "/index/content/promotion/" + data.get(mViewPager.getCurrentItem()).getCardId(),
					"index_content_promotion_" + data.get(mViewPager.getCurrentItem()).getCardId(),
					"index_content_promotion_" + data.get(mViewPager.getCurrentItem()).getCardId(), null);

			// Toggles the panel. Opening makes it visible at once and slides it up over 300 ms;
			// message 5 then swaps the second button's icon.
			if (!isShowPromotion) {
				isShowPromotion = true;
				
				promotionRl.setVisibility(View.VISIBLE);
				mAdapter.setInvisible(mViewPager.getCurrentItem());
				promotionBtn.setVisibility(View.GONE);

				isButtonEnable(false);
				promotionRl
						.startAnimation(MyAnimations.getUpInAnimation(width, 300));

				msg.what = 5;
				myHandler.sendMessageDelayed(msg, 300);
				promotionIv.setVisibility(View.VISIBLE);
			} else {
				// Closing slides the panel out; message 2 hides it 300 ms later and makes
				// promotionBtn visible again.
				isShowPromotion = false;
				isButtonEnable(false);
				promotionBtn.setVisibility(View.INVISIBLE);

				isButtonEnable(false);
				promotionRl
						.startAnimation(MyAnimations.getUpOutAnimation(width, 300));

				msg.what = 2;
				myHandler.sendMessageDelayed(msg, 300);
			}
			break;
		case R.id.iv_product_info_promotion:
			// Tapping the promotion backdrop closes the panel the same way the toggle does.
			isShowPromotion = false;
			isButtonEnable(false);

			promotionRl
					.startAnimation(MyAnimations.getUpOutAnimation(width, 300));
			msg.what = 2;
			myHandler.sendMessageDelayed(msg, 300);
			break;

		// Tapping the panel or its background closes search; message 3 hides the views once the
		// 300 ms slide-out ends.
		case R.id.ll_product_info_search:

			isButtonEnable(false);
			searchLL.startAnimation(MyAnimations.getRightOutAnimation(width, 300));
			searchRl.setVisibility(View.INVISIBLE);

			msg.what = 3;
			myHandler.sendMessageDelayed(msg, 300);
			break;

		case R.id.iv_product_info_search:
			isButtonEnable(false);

			searchLL.startAnimation(MyAnimations.getRightOutAnimation(width, 300));
			searchRl.setVisibility(View.INVISIBLE);
			msg.what = 3;
			myHandler.sendMessageDelayed(msg, 300);
			break;

		// Storing the flag makes initialView skip the guide next time. The tap also counts toward
		// step, so if data is already loaded the hint plays now.
		case R.id.iv_product_info_yindao:
			yindaoIv.setVisibility(View.GONE);
			logMessage.edit().putBoolean("show_guide", true).commit();
			
			step++;
			
			if (step == 2) {
				shopLl.setVisibility(View.VISIBLE);
				frame1Iv.setVisibility(View.VISIBLE);
				
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.dou_yi_dou);
				animation.setFillAfter(false); 
                animation.setFillBefore(true); 
                mViewPager.startAnimation(animation);
                
				msg.what = 6;
				myHandler.sendMessageDelayed(msg, 2800);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the stored string on every call and splits it on "/": "12/34/" gives "12" and "34",
	 * because the trailing empty piece is dropped. It returns true on a match with the current
	 * card id.
	 */
	private boolean isPraised() {           // is praised 
		isCollectId = getSharedPreferences("collect", Context.MODE_PRIVATE);
		collectLunchId = isCollectId.getString("CollectLunch", "");
				
		if (!"".equals(collectLunchId)) {
			String[] names = collectLunchId.split("\\/");
			for (int i = 0; i < names.length; i++) {
				System.out.println(names[i]);
				if (names[i].equals(data.get(mViewPager.getCurrentItem()).getCardId())){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Rebuilds the string keeping every id except the current card's, so all copies of it go:
	 * "12/34/" without "34" becomes "12/".
	 */
	private void delPraised() {         // remove from favorites
		isCollectId = getSharedPreferences("collect", Context.MODE_PRIVATE);
		collectLunchId = isCollectId.getString("CollectLunch", "");
		
		Log.v("ProductInfor", "collectId-->have add:" + collectLunchId);

		String ss = "";
		String[] names = collectLunchId.split("\\/");
		for (int i = 0; i < names.length; i++) {
			System.out.println(names[i]);
			if (!names[i].equals(data.get(mViewPager.getCurrentItem()).getCardId())) {
				ss = ss + names[i] + "/";
			}
		}
		isCollectId.edit().putString("CollectLunch", ss).commit();
	}

	/**
	 * Appends the current card id without checking for duplicates: "12/" plus "56" becomes
	 * "12/56/".
	 */
	private void addPraised() { // add into favorites
		isCollectId = getSharedPreferences("collect", Context.MODE_PRIVATE);
		collectLunchId = isCollectId.getString("CollectLunch", "");
		Log.e("ProductInfor", "shopId-->:" + data.get(mViewPager.getCurrentItem()).getCardId());
		
		collectLunchId = collectLunchId + data.get(mViewPager.getCurrentItem()).getCardId() + "/";
		isCollectId.edit().putString("CollectLunch", collectLunchId).commit();
	}

	/**
	 * Returns 1 as soon as the request is queued and 0 only if building it threw; the server
	 * outcome is handled only in the callback.
	 */
	private int postData(String action_type) {
		int result = 0;
		try {
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			reqEntity.addPart("target_type",
					new StringBody("7", Charset.forName("UTF-8")));
			reqEntity.addPart("target_id",
					new StringBody(data.get(mViewPager.getCurrentItem()).getCardId(), Charset
							.forName("UTF-8")));
			reqEntity.addPart("action_type",
					new StringBody(action_type, Charset.forName("UTF-8")));
			reqEntity.addPart("user_id",
					new StringBody(userNumber, Charset.forName("UTF-8")));
			// A null subscriber id is replaced with a fixed literal so the part is never built
			// from null.
			if (account_id == null) {
				account_id = "1234567890";
			}
			reqEntity.addPart("account_id",
					new StringBody(account_id, Charset.forName("UTF-8")));

			AsyncHttpClient client = new AsyncHttpClient();
			client.post(this, "https://api.example/apis/favorite", reqEntity,
					null, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							Log.v("TAG", "response-->:collect" + response);
							if (!TextUtils.isEmpty(response)) {
								JSONObject jsonObject = null;

								try {
									jsonObject = new JSONObject(response);
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// Only a response that has "id" re-enables the favorite button;
								// any other parsed or unparsable body shows the failure toast, and
								// an empty body does nothing, leaving the button disabled.
								if (jsonObject != null && jsonObject.has("id")) {
									collectBtn.setEnabled(true);
								} else {
									Toast.makeText(ProductInfoActivity.this, "收藏失败",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					});
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends a GET with the current card id and the MAC address; the response body is ignored.
	 */
	private void expense() {     // report the viewed card for the wifi ad
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://api.example/apis/wetime/wifiad?cardid="
				+ data.get(mViewPager.getCurrentItem()).getCardId() + "&mac=" + macAddress,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
					}
				});

	}

	/**
	 * Returns false when there is no active network and otherwise reports whether that network is
	 * available.
	 */
	private boolean getNetWorkStatus() {     // network status
		boolean netSataus = false;

		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		cwjManager.getActiveNetworkInfo();

		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		}

		return netSataus;
	}

}
