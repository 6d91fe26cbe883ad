/*
 * Shows the user's favourited goods as swipeable pages and lets them share, comment on, read the
 * promotion of, or unfavourite the current one. onCreate sets up the image fetcher and reads
 * device and user identifiers, then initialView binds the views and calls initData, which
 * downloads the favourites list, replaces data and opens the pager at the item whose card id
 * matches the "Id" extra. The download callback posts message 7 to myHandler, which sets up the
 * promotion state, reports the view through expense and installs the page listener. Unfavouriting
 * posts to the favorite service and edits the "collect" preference, and a reload is later
 * triggered through the handler.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pririvex.wetime.R;
import com.pririvex.wetime.adapter.ProductFragmentAdapter;
import com.pririvex.wetime.adapter.SearchListAdapter;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.bitmapfun.ImageCache;
import com.pririvex.wetime.bitmapfun.ImageFetcher;
import com.pririvex.wetime.model.Info;
import com.pririvex.wetime.model.WementWifiInfo;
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

public class MyCollectionInfoActivity extends FragmentActivity implements
		OnClickListener {
	/**
	 * One adapter instance serves every reload: initData hands it each new list and attaches it to
	 * the pager again.
	 */
	private ProductFragmentAdapter mAdapter = new ProductFragmentAdapter(this,
			getSupportFragmentManager());
	private ViewPager mViewPager;
	private Button shareBtn;
	private Button collectBtn;
	private Button promotionBtn;
	private Button promotionBtn2;
	private LinearLayout searchLL;
	private ListView searchLv;
	private RelativeLayout searchRl;
	private ScrollView promotionSv;
	private RelativeLayout promotionRl;
	private ImageView promotionIv;
	private TextView promotionTv;
	private TextView promotionTimeTv;
	private RelativeLayout buttomRl;
	private TextView commentTv;
	private TextView collectTv;
	/**
	 * Replaced by a new list object on each successful download and cleared before a reload, so
	 * code that indexes it must expect it to be empty in between.
	 */
	private LinkedList<Info> data = new LinkedList<Info>();
	private LinkedList<Info> dealsList = new LinkedList<Info>();
	private ImageFetcher imageFetcher;
	private SearchListAdapter searchAdapter;
	private DisplayMetrics dm;
	private int width;
	private int height;
	/**
	 * Kept in step with the pager by onPageSelected; the share action reads its text fields from
	 * this index, while the other actions ask the pager directly.
	 */
	private int mCurrentPage = 0;
	private Boolean isCollect = false;
	private SharedPreferences isCollectId;
	private SharedPreferences logMessage;
	
	LinkedList<Info> collectionList = new LinkedList<Info>();

	/**
	 * Cached copy of the "CollectLunch" preference: card ids, each followed by "/".
	 */
	private String collectLunchId = "";
	private String account_id;
	private String macAddress;
	/**
	 * Decides whether a tap on either promotion button opens or closes the panel.
	 */
	private Boolean isShowPromotion = false;
	private String userNumber;
	private String clickId;
	/**
	 * Index in data whose card id equals clickId; if no item matches, it keeps its previous value,
	 * which is 0 on the first load.
	 */
	private int clickPosition;
	private LinearLayout loading;
	private ImageView loadingIv;
	
	/**
	 * Parallel to myIcon: entry i of each array makes row i of the search list, so both must keep
	 * the same length (17 now).
	 */
	private Integer[] myString = new Integer[] { R.string.everybody_love,
			R.string.tab2_string1, R.string.tab2_string2,
			R.string.tab2_string3, R.string.tab2_string4,
			R.string.tab2_string5, R.string.tab2_string6,
			R.string.tab2_string7, R.string.tab2_string8,
			R.string.tab2_string9, R.string.tab2_string10,
			R.string.tab2_string11, R.string.tab2_string12,
			R.string.tab2_string13, R.string.tab2_string14,
			R.string.tab2_string15, R.string.tab2_string16 };

	private Integer[] myIcon = new Integer[] { R.drawable.transparent,
			R.drawable.tab2_1, R.drawable.tab2_2, R.drawable.tab2_3,
			R.drawable.tab2_4, R.drawable.tab2_5, R.drawable.tab2_6,
			R.drawable.tab2_7, R.drawable.tab2_8, R.drawable.tab2_9,
			R.drawable.tab2_10, R.drawable.tab2_11, R.drawable.tab2_12,
			R.drawable.tab2_13, R.drawable.tab2_14, R.drawable.tab2_15,
			R.drawable.tab2_16 };
	/**
	 * Message codes: 2 closes the promotion panel after its slide-out, 3 hides the search panel
	 * after its slide-out, 4 shows the search side area after the slide-in, 6 swaps the arrow
	 * icon, 1 and 5 clear and reload the list, and 7 finishes setup once data is loaded. Codes 1
	 * and 5 are not sent by code in this class; myHandler is passed to
	 * FavoriteUtils.getMyFacorite.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 6) {
				promotionBtn2
						.setBackgroundResource(R.drawable.icon_promotion_up);
			} else if (msg.what == 2) {

				promotionRl.setVisibility(View.GONE);
				promotionIv.setVisibility(View.GONE);
				mAdapter.setVisible(mViewPager.getCurrentItem());
				promotionBtn.setVisibility(View.VISIBLE);
				promotionBtn2.setBackgroundResource(R.drawable.icon_promotion);
			} else if (msg.what == 3) {
				searchLL.setVisibility(View.GONE);
				searchLv.setVisibility(View.GONE);
			} else if (msg.what == 4) {
				searchRl.setVisibility(View.VISIBLE);
			} else if (msg.what == 5 || msg.what == 1) {
				// Clearing first makes onPageScrollStateChanged return early while the new request
				// is in flight.
				data.clear();
				initData();
			} else if(msg.what == 7){
				// data loaded: show the clicked item's promotion and track page changes
				if (data.get(clickPosition).getIsPromotion() == 1) {
					mAdapter.setVisible(clickPosition);
					promotionTv.setText(data.get(clickPosition)
							.getPromotionContent());
					promotionBtn.setEnabled(true);
				} else {
					mAdapter.setInvisible(clickPosition);
					promotionBtn.setEnabled(false);
				}
				// This second check runs after the first and its outcome wins, so the non-empty
				// content text decides. An item with isPromotion 1 and empty text ends hidden and
				// disabled, and one with isPromotion 0 and some text ends enabled. initData has
				// already turned a null text into "" so equals cannot fail here.
				if (!data.get(clickPosition).getPromotionContent().equals("")) {
					mAdapter.setVisible(clickPosition);
					promotionTv.setText(data.get(clickPosition)
							.getPromotionContent());
					promotionBtn.setEnabled(true);
				} else {
					mAdapter.setInvisible(clickPosition);
					promotionBtn.setEnabled(false);
				}
				expense();
				// The collect button is disabled on every tap and enabled again only here, after
				// each completed load.
				collectBtn.setEnabled(true);

				// Each message 7 installs a new listener, which replaces the one from the previous
				// load.
				mViewPager
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								try {
									mCurrentPage = position;
									// A null promotion text is normalised to "" so the equals test
									// below can run.
									if (data.get(mViewPager.getCurrentItem())
											.getPromotionContent() == null) {
										data.get(mViewPager.getCurrentItem())
												.setPromotionContent("");
									}
									commentTv.setText("("
											+ data.get(
													mViewPager
															.getCurrentItem())
													.getCommentsTotal() + ")");
									collectTv.setText("("
											+ data.get(
													mViewPager
															.getCurrentItem())
													.getFavornum() + ")");

									// Same two-step rule as on load: the non-empty content check
									// below has the final say.
									if (data.get(mViewPager.getCurrentItem())
											.getIsPromotion() == 1) {
										mAdapter.setVisible(mViewPager
												.getCurrentItem());
										promotionTv
												.setText(data
														.get(mViewPager
																.getCurrentItem())
														.getPromotionContent());
										promotionBtn.setEnabled(true);
									} else {
										mAdapter.setInvisible(mViewPager
												.getCurrentItem());
										promotionBtn.setEnabled(false);
									}
									if (!data
											.get(mViewPager.getCurrentItem())
											.getPromotionContent().equals("")) {
										mAdapter.setVisible(mViewPager
												.getCurrentItem());
										promotionTv
												.setText(data
														.get(mViewPager
																.getCurrentItem())
														.getPromotionContent());
										promotionBtn.setEnabled(true);
									} else {
										mAdapter.setInvisible(mViewPager
												.getCurrentItem());
										promotionBtn.setEnabled(false);
									}
									// Reports a view for every page the user settles on, not only
									// the first.
									expense();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onPageScrolled(int position,
									float positionOffset,
									int positionOffsetPixels) {

							}

							@Override
							public void onPageScrollStateChanged(int state) {
								// the list is empty while it is loaded again
								if (mViewPager.getCurrentItem() >= data.size())
									return;
								commentTv.setText("("
										+ data.get(mViewPager.getCurrentItem())
												.getCommentsTotal() + ")");
								collectTv.setText("("
										+ data.get(mViewPager.getCurrentItem())
												.getFavornum() + ")");
							}
						});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info);

		// The disk cache directory name "thumbs" must match the one used in the share case of
		// onClick, which rebuilds the cached file path from it.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		// Lets the in-memory cache use a quarter of the memory available to the app.
		cacheParams.setMemCacheSizePercent(0.25f);

		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		imageFetcher.isfits = false;


		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		// Images are requested at full screen size, using the metrics read just above.
		imageFetcher.setImageSize(width, height);

		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// May be null; postData substitutes a fixed value before sending it.
		account_id = mTelephonyMgr.getSubscriberId();
		WementWifiInfo wInfo = OtherHelper.getWifiInfo(this);
		// Sent with every expense report.
		macAddress = wInfo.macAddress;

		// Card id of the item the user opened; initData uses it to choose the starting page.
		clickId = getIntent().getStringExtra("Id");

		logMessage = getSharedPreferences("logmessage", Activity.MODE_PRIVATE);
		// Empty string when no phone number has been saved; it is sent as user_id in postData.
		userNumber = logMessage.getString("phonenum1", "");

		// Must run after imageFetcher is set up, because it starts initData, whose callback hands
		// imageFetcher to the adapter.
		initialView();
	}

	private void initData() {

		// The favourite id comes from the application object and is appended to the query without
		// encoding.
		String temp = WeMentApplication.favorid;
		System.out.println("查询收藏列表的时候favorid的数据" + temp);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://open.service.example/apis/wetime/goods?page=favor&favorid="
				+ temp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// An empty response does nothing, leaving the pager as it was.
				if ((response != null) && (!TextUtils.isEmpty(response))) {
					Log.v("TAG", "response3-->:" + response);
					JSONArray jsonArray = null;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						// A parse error or a missing "goods" key leaves jsonArray null, which ends
						// in finish() below.
						if (jsonObject.has("goods")) {
							jsonArray = jsonObject.getJSONArray("goods");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ((jsonArray != null) && (jsonArray.length() > 0)) {
						Gson gson = new Gson();
						data = gson.fromJson(jsonArray.toString(),
								new TypeToken<LinkedList<Info>>() {
								}.getType());
						Log.v("TAG","data.size()"+data.size());
						// If several items match, the last match wins. If none match, for example
						// because the opened item was just unfavourited, clickPosition keeps its
						// old value.
						for(int i = 0;i < data.size();i++){
						  if(data.get(i).getCardId().equals(clickId)){
							  clickPosition = i;
						  }
						}
						mAdapter.setData(data);
						// Passes the footer's height plus a fixed margin to the adapter.
						mAdapter.setHeight(OtherHelper.getHeight(buttomRl) + 37);
						mAdapter.notifyDataSetChanged();
						mAdapter.setImageFetcher(imageFetcher);
						mViewPager.setAdapter(mAdapter);
						// Pulls the index back by one when the list shrank. For example,
						// unfavouriting the last of 5 items leaves clickPosition 4 with 4 items,
						// so page 3 is shown.
						if(clickPosition>=data.size()){
							clickPosition = clickPosition-1;
						}
						mViewPager.setCurrentItem(clickPosition);
						mCurrentPage = clickPosition;
						// Normalised so that the promotion checks in message 7 can call equals.
						if (data.get(clickPosition).getPromotionContent() == null) {
							data.get(clickPosition).setPromotionContent("");
						}
						commentTv.setText("("
								+ data.get(clickPosition).getCommentsTotal()
								+ ")");
						collectTv.setText("("
								+ data.get(clickPosition).getFavornum() + ")");

						// The rest of the setup goes through message 7 in myHandler.
						try {
							Message msg = new Message();
							msg.what = 7;
							myHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// An empty list closes the screen, so removing the last favourite and
						// reloading returns the user to the previous screen.
						finish();
					}
				}
			}
		});
	}

	@Override
	protected void onStart() {
		// AddCommentNum is a count held on the application object. A positive value is added to
		// the current item's total, for example "12" plus 2 gives "14", and then reset to 0 so it
		// is not counted twice.
		if (WeMentApplication.AddCommentNum > 0) {
			String totalComment = data.get(mViewPager.getCurrentItem())
					.getCommentsTotal();
			int totalInt = Integer.parseInt(totalComment)
					+ WeMentApplication.AddCommentNum;
			data.get(mViewPager.getCurrentItem()).setCommentsTotal(
					totalInt + "");
			WeMentApplication.AddCommentNum = 0;
			commentTv.setText("("
					+ data.get(mViewPager.getCurrentItem()).getCommentsTotal()
					+ ")");
		}
		super.onStart();
	}

	/**
	 * Recomputes the screen size used for the panel and animation sizes, looks up every view,
	 * wires this activity as the click listener, and starts the first download.
	 */
	public void initialView() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
		Button backBtn = (Button) this.findViewById(R.id.btn_product_info_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		shareBtn = (Button) this.findViewById(R.id.btn_product_info_share);
		shareBtn.setOnClickListener(this);
		collectBtn = (Button) this.findViewById(R.id.btn_product_info_collect);
		collectBtn.setOnClickListener(this);
		Button commentBtn = (Button) this
				.findViewById(R.id.btn_product_info_comment);
		commentBtn.setOnClickListener(this);
		promotionBtn = (Button) this
				.findViewById(R.id.btn_product_info_promotion);
		promotionBtn.setOnClickListener(this);
		promotionBtn2 = (Button) this
				.findViewById(R.id.btn_product_info_promotion2);
		promotionBtn2.setOnClickListener(this);
		promotionIv = (ImageView) this
				.findViewById(R.id.iv_product_info_promotion);
		promotionIv.setOnClickListener(this);
		Button chooseBtn = (Button) this
				.findViewById(R.id.btn_product_info_choose);
		// The choose button is hidden and is never given a listener.
		chooseBtn.setVisibility(View.GONE);
		searchRl = (RelativeLayout) findViewById(R.id.rl_product_info_search_left);
		searchLL = (LinearLayout) findViewById(R.id.ll_product_info_search);
		searchLL.setOnClickListener(this);
		searchLv = (ListView) findViewById(R.id.lv_product_info_search_list);
		searchAdapter = new SearchListAdapter(this, myString, myIcon, 1);
		searchLv.setAdapter(searchAdapter);
		commentTv = (TextView) this
				.findViewById(R.id.tv_product_info_comment_number);
		collectTv = (TextView) this
				.findViewById(R.id.tv_product_info_collect_number);
		promotionRl = (RelativeLayout) this
				.findViewById(R.id.rl_product_info_promotion);
		// The promotion panel is sized to half the screen height and the full screen width.
		android.view.ViewGroup.LayoutParams lp = promotionRl.getLayoutParams();
		lp.height = height / 2;
		lp.width = width;
		promotionRl.setLayoutParams(lp);
		promotionSv = (ScrollView) this
				.findViewById(R.id.sv_product_info_promotion);
		promotionSv.setOnClickListener(this);
		promotionSv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		promotionTv = (TextView) this
				.findViewById(R.id.tv_product_info_promotion);
		promotionTimeTv = (TextView) this
				.findViewById(R.id.tv_product_info_promotion_time);

		buttomRl = (RelativeLayout) this
				.findViewById(R.id.rl_product_info_footer);

		mCurrentPage = 0;
		mViewPager = (ViewPager) findViewById(R.id.view_pager);

		// The download callback fills views looked up above, such as buttomRl and commentTv, so
		// this call must stay after those lookups.
		initData();
		collectBtn.setBackgroundResource(R.drawable.icon_collect);
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		loadingIv = (ImageView) findViewById(R.id.iv_loading_anim);
		loadingIv.setBackgroundResource(R.anim.loading_magic_anim);
		loading.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Each case that needs a message builds its own; a message cannot be queued twice.
		Message msg = new Message();
		switch (v.getId()) {
		case R.id.btn_product_info_back:

			finish();
			break;
		case R.id.btn_product_info_share:
			// Every action that indexes data returns early while the list is empty, for example
			// during a reload.
			if (data.size() == 0)
				break;

			Intent intent1 = new Intent(this, ShareDialogActivity.class);
			intent1.putExtra("type", 3);
			intent1.putExtra("vendorName",data.get(mCurrentPage).getCardName());
			intent1.putExtra("name", data.get(mCurrentPage).getShopName());
			intent1.putExtra("text", data.get(mCurrentPage).getRecommend());
			intent1.putExtra("vendorAddress", data.get(mCurrentPage).getAddress());
			intent1.putExtra("vendorPhone", data.get(mCurrentPage).getTel());
			intent1.putExtra("portrait", data.get(mViewPager.getCurrentItem()).getPhoto());
			// Builds the file path the disk cache uses for this photo's entry; the path is passed
			// only if the photo has already been cached.
			String imagePath = ImageCache.getDiskCacheDir(this, "thumbs").getAbsolutePath() + "/" + ImageCache.hashKeyForDisk(data.get(mViewPager.getCurrentItem()).getPhoto()) + ".0";
			File imageFile = new File(imagePath);
			if(imageFile.exists()){
				intent1.putExtra("imagePath", imagePath);
			}
			
			startActivity(intent1);
			break;
		case R.id.btn_product_info_choose:

			// The slide-in takes 600 ms, and message 4 is delayed by the same 600 ms so the side
			// area appears when the animation ends.
			searchLL.startAnimation(MyAnimations.getRightInAnimation(width, 600));
			searchLv.setVisibility(View.VISIBLE);
			searchLL.setVisibility(View.VISIBLE);
			msg = new Message();
			msg.what = 4;
			myHandler.sendMessageDelayed(msg, 600);
			break;
		case R.id.btn_product_info_promotion:
		case R.id.btn_product_info_promotion2:
			if (data.size() == 0)
				break;
			// Opening shows the panel, hides the adapter's overlay for the current page, hides the
			// first button, and slides the panel up for 300 ms. Message 6 then swaps the second
			// button's icon.
			if (!isShowPromotion) {
				isShowPromotion = true;
				promotionRl.setVisibility(View.VISIBLE);
				mAdapter.setInvisible(mViewPager.getCurrentItem());
				promotionBtn.setVisibility(View.GONE);
				promotionRl.startAnimation(MyAnimations
						.getUpInAnimation(width, 300));
				msg = new Message();
				msg.what = 6;
				myHandler.sendMessageDelayed(msg, 300);
				promotionIv.setVisibility(View.VISIBLE);
			} else {
				// Closing keeps the first button INVISIBLE during the 300 ms slide-out. Message 2
				// then hides the panel and restores the button, the overlay and the icon.
				isShowPromotion = false;
				promotionBtn.setVisibility(View.INVISIBLE);
				promotionRl.startAnimation(MyAnimations.getUpOutAnimation(width,
						300));
				msg = new Message();
				msg.what = 2;
				myHandler.sendMessageDelayed(msg, 300);
			}
			break;
		case R.id.iv_product_info_promotion:

			// Tapping the promotion image closes the panel the same way as the close branch above.
			isShowPromotion = false;
			promotionRl.startAnimation(MyAnimations.getUpOutAnimation(width,
					300));
			msg = new Message();
			msg.what = 2;
			myHandler.sendMessageDelayed(msg, 300);
			break;
		case R.id.btn_product_info_comment:
			if (data.size() == 0)
				break;

			Intent intent = new Intent(this, CommentsActivity.class);
			intent.putExtra("target_type", "5");
			intent.putExtra("target_id", data.get(mViewPager.getCurrentItem()).getCardId());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide);
			break;
		case R.id.btn_product_info_collect:

			// postData sends the unfavourite action for the current card, and delPraised removes
			// the card id from the local preference right away, without waiting for the server
			// reply. The toast is shown in every case.
			collectBtn.setEnabled(false);
            postData("0");
            delPraised();
			
			Toast toast = Toast.makeText(MyCollectionInfoActivity.this, "残忍抛弃", 1000);
			toast.setGravity(Gravity.CENTER, 0, 0);
			LinearLayout toastView = (LinearLayout) toast.getView();
			toastView.setBackgroundResource(R.drawable.tishizujian);
			ImageView errorImage = new ImageView(MyCollectionInfoActivity.this);
			errorImage.setImageResource(R.drawable.collection_error);
			toastView.addView(errorImage, 0);
			toast.show();
			break;
		case R.id.ll_product_info_search:

			searchLL.startAnimation(MyAnimations.getRightOutAnimation(width,
					600));
			searchRl.setVisibility(View.INVISIBLE);
			msg = new Message();
			msg.what = 3;
			myHandler.sendMessageDelayed(msg, 600);
			break;
		default:
			break;
		}
	}

	private boolean isPraised() {
		isCollectId = getSharedPreferences("collect", MODE_PRIVATE);
		collectLunchId = isCollectId.getString("CollectLunch", "");
		if (!"".equals(collectLunchId)) {
			String[] names = collectLunchId.split("\\/");
			for (int i = 0; i < names.length; i++) {
				System.out.println(names[i]);
				if (names[i].equals(data.get(mViewPager.getCurrentItem())
						.getCardId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Rebuilds the stored list without the current item's card id. For example, "a/b/c/" with
	 * current id "b" splits into a, b and c, and is stored as "a/c/". Every copy of a repeated id
	 * is dropped.
	 */
	private void delPraised() {
		isCollectId = getSharedPreferences("collect", MODE_PRIVATE);
		collectLunchId = isCollectId.getString("CollectLunch", "");
		Log.v("ProductInfor", "collectId-->have add:" + collectLunchId);
		String kept = "";
		String[] names = collectLunchId.split("\\/");
		for (int i = 0; i < names.length; i++) {
			System.out.println(names[i]);
			if (!names[i].equals(data.get(mViewPager.getCurrentItem())
					.getCardId())) {
				kept += names[i] + "/";
			}
		}
		// commit() writes the preference before returning.
		isCollectId.edit().putString("CollectLunch", kept).commit();
	}

	private void addPraised() {
		isCollectId = getSharedPreferences("collect", MODE_PRIVATE);
		collectLunchId = isCollectId.getString("CollectLunch", "");
		Log.e("ProductInfor", "shopId-->:"
				+ data.get(mViewPager.getCurrentItem()).getCardId());
		collectLunchId += data.get(mViewPager.getCurrentItem()).getCardId()
				+ "/";
		isCollectId.edit().putString("CollectLunch", collectLunchId).commit();
	}

	/**
	 * Sends a multipart form with target_type, the current card id, the action and the user's
	 * identifiers. It returns 1 once the request is queued and 0 if building the form threw, so
	 * the result says nothing about the server's answer.
	 */
	private int postData(String action_type) {
		int result = 0;
		try {
			RequestParams params = new RequestParams();

			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			reqEntity.addPart("target_type", new StringBody("7", Charset
					.forName("UTF-8")));

			reqEntity.addPart("target_id", new StringBody(data
					.get(mViewPager.getCurrentItem()).getCardId(), Charset
					.forName("UTF-8")));

			reqEntity.addPart("action_type", new StringBody(action_type,
					Charset.forName("UTF-8")));

			reqEntity.addPart("user_id", new StringBody(userNumber, Charset
					.forName("UTF-8")));
			// A missing subscriber id is replaced with a fixed value so the form part is never
			// built from null.
			if (account_id == null)
				account_id = "1234567890";
			reqEntity.addPart("account_id", new StringBody(account_id, Charset
					.forName("UTF-8")));

			AsyncHttpClient client = new AsyncHttpClient();
			client.post(this,
					"https://open.service.example/apis/favorite",
					reqEntity, null, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							Log.v("TAG", "response-->:" + "collect" + response);
							if ((response != null)
									&& (!TextUtils.isEmpty(response))) {
								JSONObject jsonObject = null;
								try {
									jsonObject = new JSONObject(response);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// A reply containing "id" counts as success and asks FavoriteUtils
								// for the user's favourites, passing myHandler. A reply that is
								// not JSON, or has no "id", shows a failure toast.
								if (jsonObject != null && jsonObject.has("id")) {
									FavoriteUtils.getMyFacorite(userNumber,
											MyCollectionInfoActivity.this,myHandler);
								} else {
									Toast.makeText(
											MyCollectionInfoActivity.this,
											"收藏失败", Toast.LENGTH_LONG).show();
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

	@Override
	protected void onDestroy() {
		// Resets the pending comment count so that it does not carry over to the next item screen
		// that is opened.
		WeMentApplication.AddCommentNum = 0;
		super.onDestroy();
	}

	/**
	 * Reports a view of the current page's card together with the device MAC address. The request
	 * is not retried and its response is ignored.
	 */
	private void expense() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://open.service.example/apis/wetime/wifiad?cardid="
				+ data.get(mViewPager.getCurrentItem()).getCardId() + "&mac="+macAddress,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
					}
				});
	}
}
