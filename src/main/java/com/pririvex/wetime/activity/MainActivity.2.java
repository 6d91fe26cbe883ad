package com.pririvex.wetime.activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.bitmapfun.ImageCache;
import com.pririvex.wetime.bitmapfun.ImageFetcher;
import com.pririvex.wetime.model.Gifts;
import com.pririvex.wetime.model.Label;
import com.pririvex.wetime.model.UserInfo;
import com.pririvex.wetime.utils.Constants;
import com.pririvex.wetime.utils.DownloadImageThread;
import com.pririvex.wetime.utils.FavoriteUtils;
import com.pririvex.wetime.utils.OtherHelper;
import java.nio.charset.Charset;
import java.util.LinkedList;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start screen: shows the cached welcome picture, runs the login or auto-login animation sequence
 * through myHandler, locates the user and loads labels and favorites once a profile arrives.
 */
public class MainActivity extends FragmentActivity implements
		View.OnClickListener, View.OnTouchListener {

	private Context context;
	private static int width;
	public static int heightPinmu;
	public String address;
	public Animation anim;
	private TextView mainTime;
	private EditText mainWhere;

	private ImageView mainIcon;
	private TextView mainNickname;

	private RelativeLayout magicChangeRl;
	private RelativeLayout ll_transparent;

	private AnimationDrawable animMagicChange;
	private AnimationDrawable animGoodsTishi;

	private RelativeLayout magicChangeStartRl;
	private AnimationDrawable animMagicChangeStart;

	private LinkedList<Gifts> giftsList = new LinkedList<Gifts>();

	private RelativeLayout loadingRl;
	private ImageView loadingLine1Iv;

	private RelativeLayout transparentDownRl;
	private RelativeLayout transparentRl;
	private RelativeLayout transparentRl2;
	private RelativeLayout transparentTitleRl;

	public String flag;
	private ImageView ivTishiMainButtom0;
	private SharedPreferences logMessage;
	private LinearLayout loginUpRl;
	private LocationClient mLocClient;
	private UpdateManager mUpdateManager;
	public TextView nickName;
	private TextView passwordTitleIv;
	private TextView regTitleIv;
	private String phoneNum;
	public String qqDownLoadImage;
	public String qqImageUrl;
	public String qqLoginOpenID;
	private String qqWeiboImageUrl;
	private String qqWeiboUserId;
	private String sinaImageUrl;
	private String sinaUserId;
	private Tracker tracker;
	private String userId;
	public UserInfo userInfo;
	private SharedPreferences userInfos;
	private String weiboType;
	private String nickname = "";
	private int step = 0;
	private LinkedList<Label> labelDataList = new LinkedList<Label>();
	private LinkedList<Label> pageDataList = new LinkedList<Label>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		EasyTracker.getInstance().activityStart(this);
		tracker = EasyTracker.getTracker();
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		// A quarter share goes to the in-memory thumbnail cache; the disk cache lives in the
		// "thumbs" directory that onCreate also reads directly.
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		// setImageSize persists on the fetcher, so after case 34 it stays at screen size until set
		// again; the avatar loads pass 100x100 explicitly.
		imageFetcher.setImageSize(100, 100);
		imageFetcher.isfits = false;
		context = this;
		OtherHelper.getHH(context);
		mLocClient = ((WeMentApplication) getApplication()).mLocationClient;
		((WeMentApplication) getApplication()).setHan(myHandler);
		mLocClient.start();
		initialView();

		// 初始化beep声
		initBeepSound();

		userInfos = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		userInfos.getString("image_num", "-1");
		// Reads the welcome image that case 34 stored last time straight from the disk cache, so
		// it shows before any network reply. With no saved URL nothing decodes and the layout's
		// own background stays.
		String ImageUrl = userInfos.getString("image_url", null);
		String filePath = "";
		if (ImageUrl != null) {
			filePath = ImageCache.getDiskCacheDir(this, "thumbs")
					.getAbsolutePath() + "/"
					+ ImageCache.hashKeyForDisk(ImageUrl) + ".0";
		}
		// 启动图片
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap != null) {
			ll_transparent.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		initImageView();
		// 检查软件更新
		mUpdateManager = new UpdateManager(this, this, myHandler);
		initialData();
		addObserver();

		// The version check is skipped while WeMentApplication.exitflag is set.
		if (!WeMentApplication.exitflag) {
			settingVersionUpgrade();
		}

	}

	/*
	 * 加载标签
	 */

	public void loadLabel() {
		// With no network only a toast is shown and no request is made.
		if (!OtherHelper.getNetWorkStatus(context)) {
			Toast_widget.newToast("网络异常，请稍后再试", MainActivity.this);
		} else {
			try {
				Log.i("MainActivity", "查询标签时使用的经纬度"
						+ WeMentApplication.currentLat + ":"
						+ WeMentApplication.currentLng);
				new RequestParams();
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				reqEntity.addPart("page",
						new StringBody("index", Charset.forName("UTF-8")));
				// Coordinates are whatever the static currentLat/currentLng hold at call time;
				// they are not refreshed here.
				reqEntity.addPart("latitude", new StringBody(
						String.valueOf(WeMentApplication.currentLat), Charset
								.forName("UTF-8")));
				reqEntity.addPart("longitude", new StringBody(
						String.valueOf(WeMentApplication.currentLng), Charset
								.forName("UTF-8")));
				AsyncHttpClient client = new AsyncHttpClient();
				String urlStr = "http://open.service.example/apis/wetime/tags";

				// AsyncHttpClient delivers callbacks through the calling thread's looper, so the
				// UI work in onSuccess runs on the main thread when loadLabel is called from it.
				client.post(this, urlStr, reqEntity, null,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String response) {
								// An empty body, unparsable JSON or a reply without "tags" is
								// dropped silently and the current labels stay.
								if (!TextUtils.isEmpty(response)) {
									JSONObject jsonObject = null;
									try {
										jsonObject = new JSONObject(response);
									} catch (JSONException e) {
										e.printStackTrace();
									}

									if (jsonObject != null
											&& jsonObject.has("tags")) {
										try {
											JSONArray array = jsonObject
													.getJSONArray("tags");
											Gson gson = new Gson();
											labelDataList = gson
													.fromJson(
															array.toString(),
															new TypeToken<LinkedList<Label>>() {
															}.getType());
											// An empty "tags" array still replaces labelDataList,
											// but only a non-empty one clears pageDataList and
											// redraws.
											if (labelDataList != null
													&& labelDataList.size() > 0) {
												pageDataList.clear();
												refurbishLableData();
											}

										} catch (JSONException e) {
											e.printStackTrace();

										}
									}
								}

							}

							@Override
							public void onFailure(Throwable arg0) {
								super.onFailure(arg0);
								arg0.printStackTrace();
								Toast_widget.newToast("哎呀，网络出问题咯~",
										MainActivity.this);
							};

						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private LocationCount locationCount;
	public NextTimeOutCount nextTimeOutCount;

	/**
	 * Message codes drive the startup sequence; several cases chain to the next by delayed
	 * messages, so changing a delay shifts the whole animation timing.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// No saved nickname: slide the login panel in and the loading layer up, then after
				// 600 ms case 2 hides loading and shows the title and bottom bars.
				if ("".equals(nickname)) {
					loginUpRl.setVisibility(View.VISIBLE);
					loginUpRl.startAnimation(MyAnimations.getRightInAnimation(
							width, 600));
					Animation llTransAnimation = AnimationUtils.loadAnimation(
							MainActivity.this, R.anim.trans_up);
					llTransAnimation.setFillAfter(true);
					loadingRl.startAnimation(llTransAnimation);
					Message msg1 = new Message();
					msg1.what = 2;
					myHandler.sendMessageDelayed(msg1, 600);

				} else {
					step = 6;
					boolean isShowedGuide = logMessage.getBoolean(
							"show_guide_main_buttom", false);
					// The bottom guide stays visible until the "show_guide_main_buttom" preference
					// is true; 1200 ms later case 12 hides the panels.
					if (!isShowedGuide) {
						// 引导
						ivTishiMainButtom0.setVisibility(View.VISIBLE);
					} else {
						ivTishiMainButtom0.setVisibility(View.GONE);
					}
					tracker.sendView(Constants.PATH + "/index1");
					Animation ll_show_animation = AnimationUtils
							.loadAnimation(MainActivity.this,
									R.anim.slide_up_out);
					ll_show_animation.setFillAfter(true);
					transparentRl.startAnimation(ll_show_animation);
					transparentRl2.setVisibility(View.GONE);
					Message message = new Message();
					message.what = 12;
					myHandler.sendMessageDelayed(message, 1200);
				}
				break;
			case 2:
				step = 1;
				loadingLine1Iv.setVisibility(View.GONE);
				loadingRl.setVisibility(View.GONE);
				transparentTitleRl.setVisibility(View.VISIBLE);
				transparentDownRl.setVisibility(View.VISIBLE);
				break;
			case 3:
				// Hides every login, register and password panel and starts the magic animation;
				// 1600 ms later case 11 swaps it for the magic-change layout.
				getLocation();
				isShowLogin(false);
				isShowRegister1(false);
				isShowRegister2(false);
				isShowPassword1(false);
				isShowPassword2(false);
				isShowDown(false);
				transparentRl.setVisibility(View.GONE);
				animMagicChangeStart.start();
				Message message = new Message();
				message.what = 11;
				myHandler.sendMessageDelayed(message, 1600);
				break;
			case 7:
				address = (String) msg.obj;
				break;
			case 8:
				// Only a non-empty address from case 7 is shown and stops the location client;
				// otherwise locating keeps running.
				if (address != null && !"".equals(address)) {
					mainWhere.setText(address);
					mainWhere.setSelection(address.length());
					mLocClient.stop();
				}
				break;
			case 9:
				String showTime = (String) msg.obj;
				mainTime.setText(showTime);
				break;
			case 10:
				magicChangeRl.setEnabled(true);
				animMagicChange.stop();
				break;
			case 11:

				magicChangeRl.setVisibility(View.VISIBLE);
				magicChangeStartRl.setVisibility(View.GONE);
				animMagicChangeStart.stop();

				break;
			case 12:
				getLocation();
				isShowLogin(false);
				isShowRegister1(false);
				isShowRegister2(false);
				isShowPassword1(false);
				isShowPassword2(false);
				regTitleIv.setVisibility(View.GONE);
				passwordTitleIv.setVisibility(View.GONE);
				isShowDown(false);
				// Same as case 3 but also hides both titles, with a shorter 1200 ms wait.
				animMagicChangeStart.start();
				Message message5 = new Message();
				message5.what = 11;
				myHandler.sendMessageDelayed(message5, 1200);
				break;
			case 13:
				isShowLogin(false);
				isButtonEnable(true);
				break;
			case 14:
				isShowRegister1(false);
				isShowRegister2(false);
				regTitleIv.setVisibility(View.GONE);
				isButtonEnable(true);
				break;
			case 15:
				isShowPassword1(false);
				isShowPassword2(false);
				passwordTitleIv.setVisibility(View.GONE);
				isButtonEnable(true);
				break;
			case 16:
				isButtonEnable(true);
				isShowPassword1(false);
				isShowRegister1(false);
				break;
			case 17:
				isShowPassword2(false);
				isButtonEnable(true);
				break;
			case 18:
				isShowRegister2(false);
				isButtonEnable(true);
				break;
			case 20:
				userInfo = (UserInfo) msg.obj;
				addNotice();
				// Only a profile with a non-empty portrait updates the greeting, records the
				// current position as the last one and loads favorites and labels.
				if (null != userInfo.portrait
						&& !"".equals(userInfo.portrait)) {
					mainNickname.setText("Hello," + userInfo.nickName);
					imageFetcher.loadImage(userInfo.portrait, mainIcon, 100,
							100);
					WeMentApplication.lastLat = WeMentApplication.currentLat;
					WeMentApplication.lastLng = WeMentApplication.currentLng;
					// 加载收藏夹
					FavoriteUtils.getMyFacorite(userInfo.phoneNumber, context,
							null);
					loadLabel();
				}
				break;
			case 21:
				nickname = (String) msg.obj;
				qqDownLoadImage = context.getExternalCacheDir()
						+ "/qqloadImage.jpg";
				// The download runs on its own thread and is not awaited before
				// BindingPhoneActivity starts with the file path.
				DownloadImage();
				// Any flag other than "sinaWeibo" or "qqWeibo" is treated as "qq_login";
				// DownloadImage uses the same mapping. flag must be non-null here.
				if (flag.equals("sinaWeibo")) {
					userId = sinaUserId;
					weiboType = "sinaWeibo";
				} else if (flag.equals("qqWeibo")) {
					userId = qqWeiboUserId;
					weiboType = "qqWeibo";
				} else {
					userId = qqLoginOpenID;
					weiboType = "qq_login";
				}
				Intent intent = new Intent(context, BindingPhoneActivity.class);
				intent.putExtra("qq_login_id", userId);
				intent.putExtra("downLoadImage", qqDownLoadImage);
				intent.putExtra("weiboType", weiboType);
				intent.putExtra("nickName", nickname);
				intent.putExtra("type", "weibo");
				startActivityForResult(intent, 5);
				break;
			case 22:
				UserInfo qqUserInfo = (UserInfo) msg.obj;
				nickname = qqUserInfo.nickName;
				phoneNum = qqUserInfo.phoneNumber;
				// Phone and nickname are stored under "logmessage" before the same slide-out as
				// case 1; 1000 ms later case 12 runs.
				logMessage = getSharedPreferences("logmessage",
						MODE_PRIVATE);
				logMessage.edit().putString("phonenum1", phoneNum).commit();
				logMessage.edit().putString("nickname", nickname).commit();
				getLocation();
				tracker.sendView(Constants.PATH + "/index1");
				Animation ll_show_animation6 = AnimationUtils
						.loadAnimation(MainActivity.this, R.anim.slide_up_out);
				ll_show_animation6.setFillAfter(true);
				transparentRl.startAnimation(ll_show_animation6);
				transparentRl2.setVisibility(View.GONE);
				Message message6 = new Message();
				message6.what = 12;
				myHandler.sendMessageDelayed(message6, 1000);
				break;
			case 31:
				mainWhere.setText(address);
				mainWhere.setSelection(address.length());
				// Either timeout counter may not have started yet, hence the null checks before
				// cancelling.
				if (null != locationCount) {
					locationCount.cancel();
				}
				if (null != nextTimeOutCount) {
					nextTimeOutCount.cancel();
				}
				mainWhere.setEnabled(true);
				break;
			// locationCount ran out: stop locating and show the unavailable text.
			case 32:
				mainWhere.setEnabled(true);
				mLocClient.stop();
				locationCount.cancel();
				mainWhere.setText("暂时无法获取");
				break;
			// Same as case 32 for the nextTimeOutCount timeout.
			case 33:
				mainWhere.setEnabled(true);
				mLocClient.stop();
				nextTimeOutCount.cancel();
				mainWhere.setText("暂时无法获取");
				break;
			case 34:
				String bitmapData = (String) msg.obj;
				Bundle bundle = msg.getData();
				if (bundle != null) {
					String num = bundle.getString("image_num");
					// Saving the URL lets onCreate find this image in the disk cache on the next
					// launch.
					userInfos.edit().putString("image_num", num).commit();
					userInfos.edit().putString("image_url", bitmapData)
							.commit();
				}
				ImageView ivWelcomePage = (ImageView) findViewById(R.id.iv_main_loading_pic);
				imageFetcher.setImageSize(width, heightPinmu);
				imageFetcher.loadImage(bitmapData, ivWelcomePage, width,
						heightPinmu);
				break;
			case 37:
				userInfo = (UserInfo) msg.obj;
				if (null != userInfo.portrait
						&& !"".equals(userInfo.portrait)) {
					mainNickname.setText("Hello," + userInfo.nickName);
					imageFetcher.loadImage(userInfo.portrait, mainIcon, 100,
							100);
					Intent i = new Intent(context, MyInfoActivity.class);
					i.putExtra("userInfo", userInfo);
					startActivity(i);
					initLocData();
				}
				break;
			case 40:
				animGoodsTishi.stop();
				break;
			case 46:
				// The gift list is handed over through the static WeMentApplication.GiftsList; an
				// empty list opens GoodsNullActivity instead.
				if (0 < giftsList.size()) {
					WeMentApplication.GiftsList = giftsList;
					Intent intent1 = new Intent(MainActivity.this,
							GiftFirstActivity.class);
					startActivity(intent1);
					overridePendingTransition(R.anim.zoomin, R.anim.slide);
				} else {
					Intent intent1 = new Intent(MainActivity.this,
							GoodsNullActivity.class);
					startActivity(intent1);
					overridePendingTransition(R.anim.zoomin, R.anim.slide);
				}
				break;

			case 50:
				Toast_widget.newToast("网络异常，请稍后再试", MainActivity.this);
				break;
			default:
				break;
			}
		};
	};

	private ImageFetcher imageFetcher;
	private String imageUrl;

	/**
	 * Picks the avatar URL for the login type in flag and saves it to qqDownLoadImage on a new
	 * thread.
	 */
	private void DownloadImage() {
		if (flag.equals("sinaWeibo")) {
			imageUrl = sinaImageUrl;
		} else if (flag.equals("qqWeibo")) {
			imageUrl = qqWeiboImageUrl;
		} else {
			imageUrl = qqImageUrl;
		}
		DownloadImageThread dlt = new DownloadImageThread(flag, imageUrl,
				qqDownLoadImage);
		dlt.start();

	}

	/**
	 * Returns false when there is no active network.
	 */
	private boolean getNetWorkStatus() {
		boolean netSataus = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		manager.getActiveNetworkInfo();
		if (manager.getActiveNetworkInfo() != null) {
			netSataus = manager.getActiveNetworkInfo().isAvailable();
		}
		return netSataus;
	}
}
