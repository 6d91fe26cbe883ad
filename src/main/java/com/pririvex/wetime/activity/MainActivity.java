/*
 * Runs the app from its startup screen to the logged-in main pages, with myHandler as the hub.
 * Network callbacks, timers, location countdowns and the broadcast receiver post numbered messages
 * to it, and its cases move the UI between the startup overlay, the account panels and the main
 * pages. Login, registration and password reset run as AsyncTasks. Their results set step and save
 * account fields in the logmessage preferences, which initialData reads on the next start to
 * choose between the login panel and the main page. Labels, notices, gifts and search suggestions
 * come from HTTP replies that refill lists the adapters read.
 */
package com.pririvex.wetime.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.LocationClient;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pririvex.wetime.R;
import com.pririvex.wetime.adapter.SearchGvAdapter;
import com.pririvex.wetime.adapter.SearchSuggestListAdapter;
import com.pririvex.wetime.adapter.SearchTagAdapter;
import com.pririvex.wetime.adapter.SearchTagRightAdapter;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.bitmapfun.ImageCache;
import com.pririvex.wetime.bitmapfun.ImageFetcher;
import com.pririvex.wetime.model.AppVersion;
import com.pririvex.wetime.model.Gifts;
import com.pririvex.wetime.model.Label;
import com.pririvex.wetime.model.MemberMessage;
import com.pririvex.wetime.model.Notice;
import com.pririvex.wetime.model.SearchBean;
import com.pririvex.wetime.model.UserInfo;
import com.pririvex.wetime.model.VersionUpdateMsg;
import com.pririvex.wetime.service.BCMsg;
import com.pririvex.wetime.utils.BitmapUtil;
import com.pririvex.wetime.utils.ClickTimeSpanUtil;
import com.pririvex.wetime.utils.Constants;
import com.pririvex.wetime.utils.DownloadImageThread;
import com.pririvex.wetime.utils.DownloadWelcomeImageThread;
import com.pririvex.wetime.utils.FavoriteUtils;
import com.pririvex.wetime.utils.JsonUtils;
import com.pririvex.wetime.utils.JsonWriter;
import com.pririvex.wetime.utils.LoadUserMessage;
import com.pririvex.wetime.utils.OtherHelper;
import com.pririvex.wetime.utils.SoundUtil;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start screen: shows the cached welcome picture, runs the login or auto-login animation sequence
 * through myHandler, locates the user and loads labels and favorites once a profile arrives.
 *
 * Hosts the three-page ViewFlipper (goods, home, search) and the login, register and
 * forgot-password panels. The int field step records which panel or search mode is active, and
 * onClick switches on it.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * Set once the manual-location dialog has been opened, so later taps on the address field do
	 * not open it again; initLocData clears it.
	 */
	public boolean inputSelf;
	
	/**
	 * Shows the located address. It stays unfocusable until LocDialog's confirm button makes it
	 * editable, and initLocData makes it unfocusable again.
	 */
	private EditText mainWhere;
	public ImageView ivmainWhere;
	
	/**
	 * Latest address text, stored by message MESSAGE_LOCALADDRESS. Both location countdowns poll
	 * it on every tick. A tap on the address field resets it to empty, so only a fix that arrives
	 * after the tap ends the wait.
	 */
	public String address;
	public String filePath;
	
	// 提示动画
	private ImageView ivTishiMainGoods,ivTishiMainButtom0;
	private AnimationDrawable animGoodsTishi,animButtomTishi;
	
	// 魔法效果
	private RelativeLayout magicChangeRl;
	private AnimationDrawable animMagicChange;
	private RelativeLayout magicChangeStartRl;
	private AnimationDrawable animMagicChangeStart;
	
	/**
	 * First-fix countdown started by getLocation when no address is known yet; case 31 cancels it
	 * once an address arrives.
	 */
	private LocationCount locationCount;
	/**
	 * Counts manual location attempts since the last initLocData. NextTimeOutCount adds one
	 * whether it finds an address or times out, and once it reaches two, the next tap on the
	 * address field opens LocDialog instead of locating again.
	 */
	public int locCount;
	/**
	 * Message shown by LocDialog, set by NextTimeOutCount: one text after a timeout and another
	 * after a successful fix.
	 */
	public String LocDialogText;
	
	/**
	 * Result code from DialogListActivity. Together with request BUTTON_PRESS_CODE, it is the only
	 * result read for the photoStr extra naming the chosen photo option.
	 */
	public static final int BUTTON_BACK_CODE = 103;
	
	public static final String TAG = "MainActivity";
	
	// 手势相关控件、变量
	private static final int BUTTON_PRESS_CODE = 102;
	/**
	 * Fling limits checked in MyGestureDetector.onFling, in pixels for the path and distance and
	 * pixels per second for the velocity. A horizontal move of just over 10 px at over 40 px/s is
	 * enough to change page.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 150;
	private static final int SWIPE_MIN_DISTANCE = 10;
	private static final int SWIPE_THRESHOLD_VELOCITY = 40;
	/**
	 * A quarter of the screen height, set in initialView. Flings that start above it never change
	 * page, for example above 320 px on a 1280 px tall screen.
	 */
	private static int gestureNotHeight;
	/**
	 * Screen height in pixels, used for the welcome picture size and the heights of the three top
	 * bars.
	 */
	public static int heightPinmu;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	
	private Context context;
	private TextView mainTime;
	/**
	 * With localTempImgFileName, names the camera capture file. GoToSystemCamera and the
	 * GET_SYSTEM_CAMERA result spell the same path out literally, so changing these constants
	 * alone does not move the file.
	 */
	public static final String localTempImgDir = "/ixinjiekou/";

	public static final String localTempImgFileName = "image.jpg";
	/**
	 * Request code for CropPictureActivity. Its OK result carries the cropped picture as bytes in
	 * the bitmap extra, which are decoded and uploaded at once.
	 */
	private static final int REQUEST_CODE_SAVE_PHOTO = 107;
	
	public String searchUrl;
	
	private LinearLayout loginUpRl;
	private RelativeLayout regUpRl,passwordUpRl;
	private LinearLayout regUpStep1Ll,regUpStep2Ll,passwordUpStep1Ll,passwordUpStep2Ll;
	private Button loginBtn,getCodeBtn,pwdgetCodeBtn;
	/**
	 * Page shown by mainVF: 0 goods, 1 home, 2 search, matching the bottom button highlighted in
	 * each case. initialView moves the flipper off its first child and sets this to 1.
	 */
	int index = 0;
	
	    VersionUpdateMsg updateMsg = null;
	/**
	 * Search mode, either shop or label. It picks the request sent on each keystroke and the
	 * activity a tapped suggestion opens.
	 */
	public String searchType = "shop";
	
	
	/**
	 * Last third-party login tapped: 1 for the SinaWeibo platform, 2 for QZone, 3 for
	 * TencentWeibo, and -1 before any was tapped.
	 */
	public static int ThirdLoginType = -1;
	/**
	 * Chooses which hot-tag grid slides in on the next magic change. True brings in gridViewHotTag
	 * and false brings in gridViewHotTagRight. It starts false, so the right grid comes in first.
	 */
	public boolean gvTag;

	/**
	 * The user_info store, holding the welcome picture's image_url and image_num between starts.
	 */
	private SharedPreferences userInfos;
	private ImageFetcher imageFetcher;
	public Animation anim;
	// 手势
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	private String loginURL;
	/**
	 * JSON body of the last login or registration request, built on the AsyncTask's background
	 * thread.
	 */
	private String RequestContent = "";
	private String phoneNum, pwd;
	/**
	 * Third-party source of the current login: sinaWeibo, qqWeibo or qq. Message 21 and
	 * DownloadImage use it to pick the user id and avatar URL, and treat any other value as qq.
	 */
	public String flag;

	private Bitmap bitmap = null;
	/**
	 * Saved nickname loaded by initialData. An empty value makes message 1 show the login panel
	 * instead of the main page.
	 */
	private String nickname = "", userportrait = null, userId;
	private String codeResult, messageResult;

	/**
	 * Which panel or mode is active: 1 login, 2 and 3 the two registration steps, 4 and 5 the two
	 * password-reset steps, 6 the main pages, 7 typing a search. Page flings only act at 6, and
	 * the login button does something different at each of 1 to 5.
	 */
	private int step = 0;
	private String phoneNum6, phoneNum2 , password ,newPassword ;
	private String code;
	
	/**
	 * 广播接受声明
	 */
	private BroadcastReceiver mBcReceiver;
	
	private FrameLayout mainNoteFl;
	private RelativeLayout transparentTitleRl,transparentDownRl;
	private static int width, height_tag, width_tag;

	private MemberMessage member;
	
	// 标签相关
	private GridView gridViewHotTag,gridViewHotTagRight;
	private SearchTagAdapter searchTagAdapter;
	private SearchTagRightAdapter searchTagRightAdapter;
	
	//标签搜索词语
	private LinkedList<SearchBean> searchLabelDataList = new LinkedList<SearchBean>();
	
	public SearchSuggestListAdapter searchAdapter;

	// 隐私
	private ImageView wifiBtn;
	private ImageView usePolicyBtn;
	private CheckBox wifiPolicyCb;
	private TextView registerPhoto;

	private Button lableSearchBtn, shopSearchBtn, lastBtn;
	private EditText searchEt;
	public UserInfo userInfo;

	private Button searchCancelBtn;
	
	// 底部按钮
	private RelativeLayout rlMainButtom0, rlMainButtom1, rlMainButtom2;
	private ImageView ivMainButtom0, ivMainButtom1, ivMainButtom2;
	private LinearLayout mainButtomLl;
	
	private RelativeLayout searchTopRl;
	private RelativeLayout searchButtonRl;
	
	// 首页
	private ImageView mainIcon;
	private TextView mainNickname;
	private ImageView loadingLine1Iv;
	private RelativeLayout loadingRl;
	private LinearLayout loading;
	
	// 首页显示留言 
	private ViewFlipper mainVF;
	/**
	 * Created by addNotice only when there are two or more notices. rl_main_fl_close and onDestroy
	 * shut it down.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	
	private Timer refreshTimer;
	private Timer inputTime;

	public static final int MESSAGE_LOCALADDRESS = 7;
	private static final float BEEP_VOLUME = 1.1f;
	private MediaPlayer mediaPlayer;

	// 获取用户信息
	private String backStr = null;

	public String giftMsg;
	// 礼物
	private LinkedList<Gifts> giftsList = new LinkedList<Gifts>();
	private ViewPager viewPager;
	private List<TextView> textViews;
	private List<View> dots;
	private TextView regTv,searchTv, passwordTv;
	private TextView regTitleIv,passwordTitleIv ;
	private ImageView loginTitleIv;
	private EditText phoneEt, newPwdEt, pwdCodeEt, pwsPhoneEt,regNickNameEt, regPasswordEt,regCodeEt,loginNameEt,loginPwdEt;

	/**
	 * Index of the notice page shown. It is written by ScrollTask on the executor thread and by
	 * MyPageChangeListener on the main thread.
	 */
	private int currentItem = 0;

	boolean needUpdateFlag = false;
	public int locationState = -1;

	/**
	 * Set when the address field is touched. The back key and LocDialog's dismissal use it to put
	 * the field back in its idle state.
	 */
	private boolean isEditLoc;

	private RelativeLayout tab1Top1Rl;
	private RelativeLayout tab1Top2Rl;
	private RelativeLayout tab1Top3Rl;

	public ListView searchSuggestLv;
	public TextView noSearchResult;
	
	private RelativeLayout flCloseRl;
	
	private String weiboType;
	public String qqLoginOpenID;
	public String qqImageUrl;
	public String qqDownLoadImage;
	
	private String qqWeiboUserId, qqWeiboImageUrl;
	private String sinaUserId, sinaImageUrl;
	/**
	 * imageReturnUrl is the avatar URL returned by imageUploadProcess, and userRegister refuses to
	 * continue without it. oldImageNum is the stored welcome image_num.
	 */
	private String imageUrl, imageReturnUrl, imageNum, oldImageNum;
	
	GridView searchGv;
	
	private ImageView photoIv;
	private ImageView qqWeiboIv;
	private ImageView qqIv;
	private ImageView sinaWeiboIv;
	
	/**
	 * Holds third-party user ids and avatar URLs. A stored id makes the login buttons offer reuse
	 * of that account instead of starting a new authorization.
	 */
	private SharedPreferences ThirdLoginToken;
	private static boolean isClickedQQLogin;
	
	/**
	 * Orientation in degrees read from the last decoded picture and applied as its rotation.
	 */
	private static int degree = 0;
	
	private boolean playBeepFlag = true;
	
	/**
	 * Guards against a second login request while one is running; LogLoader clears it when its
	 * result is handled.
	 */
	private boolean isInLogin = false;
	private SharedPreferences logMessage;
	private int logResult;
	
	private Tracker tracker ;
	
	// 检查更新相关
	private String upDateResult;
	private UpdateManager mUpdateManager;
	
	/**
	 * Full tag list from the last loadLabel reply. pageDataList is the list both tag adapters are
	 * handed via setData, and holds the window startNum..endNum of the full list.
	 */
	private LinkedList<Label> labelDataList = new LinkedList<Label>();
	private LinkedList<Label> pageDataList = new LinkedList<Label>();
	/**
	 * Window bounds into labelDataList, both inclusive and twelve items wide: 0..11 first, then
	 * 12..23 and so on. refurbishLableData clamps endNum to the last index.
	 */
	private int startNum = 0;
	private int endNum = 11;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Category ids for searchGv positions. Entry 0 is never sent, because position 0 opens
	 * ProductInfoActivity instead of a shop list.
	 */
	private String[] categoryId = {"", "5111", "5112", "5121", "5131", "5200", "5300", "5140", "5141", "5160", "5211",
			"5170", "5221", "5151", "5400", "5500", "5000"};
	/**
	 * Countdown for a manual relocation started from the address field; case 31 cancels it once an
	 * address arrives.
	 */
	public NextTimeOutCount nextTimeOutCount;
	
	private LocationClient mLocClient;
	private RelativeLayout transparentRl,transparentRl2;

	/**
	 * Equals 1 during the 2000 ms after a first back press. A second press while it is 1 finishes
	 * the activity and exits the process.
	 */
	private int mBackKeyPressedTimes = 0;
	/**
	 * Runs on the main thread, so ScrollTask, which runs on the executor's thread, can change the
	 * ViewPager page. It reads currentItem rather than anything in the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};
	
	/**
	 * Countdown for the registration code button. mpwdCount does the same for the reset-code
	 * button. initialData creates both with 60000 ms and a 1000 ms tick.
	 */
	private MyCount mCount;
	private MypwdCount mpwdCount;
	
	/**
	 * 获取验证码按钮的倒计时
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			// 参数依次为总时长,和计时的时间间隔
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Besides ending on its own, this is called directly right after cancel() to relabel and
		 * enable the button at once, for example when switching panels or after a failed request.
		 */
		@Override
		public void onFinish() {
			// 计时完毕时触发
			getCodeBtn.setText(getResources().getString(
					R.string.setting_get_verification_code));
			getCodeBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程中显示
			// Integer division keeps the label in whole seconds, so 59,400 ms left shows as
			// "(59)".
			getCodeBtn.setText(getResources().getString(
					R.string.setting_get_verification_code)
					+ "(" + millisUntilFinished / 1000 + ")");
		}
	}
	
	/**
	 * 找回密码时获取验证码按钮的倒计时
	 */
	class MypwdCount extends CountDownTimer {
		public MypwdCount(long millisInFuture, long countDownInterval) {
			// 参数依次为总时长,和计时的时间间隔
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Called the same way as MyCount.onFinish, right after cancel(), to re-enable
		 * pwdgetCodeBtn without waiting for the countdown.
		 */
		@Override
		public void onFinish() {
			// 计时完毕时触发
			pwdgetCodeBtn.setText(getResources().getString(
					R.string.setting_get_verification_code));
			pwdgetCodeBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程中显示
			// Same whole-second rule as the registration count, so 4,999 ms shows as "(4)".
			pwdgetCodeBtn.setText(getResources().getString(
					R.string.setting_get_verification_code)
					+ "(" + millisUntilFinished / 1000 + ")");
		}
	}

	private MyAdapter mydapter;

	private static boolean isExit = false;
	private static boolean hasTask = false;
	Timer tExit = new Timer();
	TimerTask taskOut = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}

	};
	 /**
	  * Encoded latest version, set only when the version list holds an entry whose name matches
	  * the app. It stays null otherwise, which skips the update.
	  */
	 private Long LatestVersion;
	

	/**
	 * Order matters here. initialView must find the views before the cached welcome picture is
	 * applied. initialData must load the saved nickname before the version check's message 1 reads
	 * it. mUpdateManager must exist before settingVersionUpgrade can hand over to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		EasyTracker.getInstance().activityStart(this);
		tracker = EasyTracker.getTracker();
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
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
		String ImageUrl = userInfos.getString("image_url", null);
		// With no stored image_url the path stays empty, decodeFile returns null and the layout's
		// own background stays. Otherwise the path points into the thumbs disk cache for the URL
		// that message 34 stored on an earlier run.
		String filePath = "";
		if (ImageUrl != null) {
			filePath = ImageCache.getDiskCacheDir(this, "thumbs")
					.getAbsolutePath() + "/"
					+ ImageCache.hashKeyForDisk(ImageUrl) + ".0";
		}
		// 启动图片
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap != null) {
			transparentRl.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		initImageView();
		// 检查软件更新
		mUpdateManager = new UpdateManager(this, this, myHandler);
		initialData();
		addObserver();

		// settingVersionUpgrade is the only sender of message 1, which starts the login or
		// auto-login sequence, so while exitflag is set that sequence is not started from here.
		if (!WeMentApplication.exitflag) {
			settingVersionUpgrade();
		}

	}

	/*
	 * 加载标签
	 */

	public void loadLabel() {
		// Posts page=index with the current WeMentApplication coordinates as multipart form
		// fields. An unparsable reply, or one without tags, leaves the old labels in place, and a
		// failure only shows a toast.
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
				reqEntity.addPart("latitude", new StringBody(
						String.valueOf(WeMentApplication.currentLat), Charset
								.forName("UTF-8")));
				reqEntity.addPart("longitude", new StringBody(
						String.valueOf(WeMentApplication.currentLng), Charset
								.forName("UTF-8")));
				AsyncHttpClient client = new AsyncHttpClient();
				String urlStr = "http://open.service.example/apis/wetime/tags";

				client.post(this, urlStr, reqEntity, null,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String response) {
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
											// redraws from the first window of 12.
											if (labelDataList != null
													&& labelDataList.size() > 0) {
												pageDataList.clear();
												startNum = 0;
												endNum = 11;
												refurbishLableData();
												searchTagAdapter.notifyDataSetChanged();
												searchTagRightAdapter.notifyDataSetChanged();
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

	/**
	 * Every case runs on the main thread, so background tasks, timers and the broadcast receiver
	 * change views only through the messages they post here. The 600 ms delays wait out the 600 ms
	 * slide animations before the old panel is hidden and the buttons are enabled again.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent after the version check. An empty saved nickname means no account: the login
			// panel slides in, the loading bar moves up, and message 2 after 600 ms sets step 1.
			// Otherwise the main page opens straight away at step 6, and message 12 after 1200 ms
			// starts locating and the magic animation.
			case 1:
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
			// Ends the startup slide. step becomes 1 only now, so the login-panel buttons in
			// onClick act only after the panel has arrived.
			case 2:
				step = 1;
				loadingLine1Iv.setVisibility(View.GONE);
				loadingRl.setVisibility(View.GONE);
				transparentTitleRl.setVisibility(View.VISIBLE);
				transparentDownRl.setVisibility(View.VISIBLE);
				break;
			// Sent after a password login or a connect-state broadcast. It hides every account
			// panel and the overlay, starts locating and the start animation, and message 11 after
			// 1600 ms swaps that animation for the magic-change button.
			case 3:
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
			// Only stores the address. The location countdowns pick it up on their next tick.
			case MESSAGE_LOCALADDRESS:
				address = (String) msg.obj;
				break;
			// Shows the address at once and stops the location client, but only when the address
			// is non-empty.
			case 8:
				if (address != null && !"".equals(address)) {
					mainWhere.setText(address);
					mainWhere.setSelection(address.length());
					mLocClient.stop();
				}
				break;
			// Sent each second by startRefreshTimer with the HH:mm text.
			case 9:
				String showTime = (String) msg.obj;
				mainTime.setText(showTime);
				break;
			// Sent 1000 ms after a magic change. It enables the button again and stops its
			// animation, so taps during the shuffle are ignored.
			case 10:
				magicChangeRl.setEnabled(true);
				animMagicChange.stop();
				break;
			// Ends the start animation and shows the magic-change button in its place.
			case 11:

				magicChangeRl.setVisibility(View.VISIBLE);
				magicChangeStartRl.setVisibility(View.GONE);
				animMagicChangeStart.stop();

				break;
			// Like case 3, for paths that already started sliding the overlay away: auto-login,
			// third-party login, registration and binding. It also hides the registration and
			// password titles and leaves transparentRl to its fill-after animation.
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
				animMagicChangeStart.start();
				Message message5 = new Message();
				message5.what = 11;
				myHandler.sendMessageDelayed(message5, 1200);
				break;
			// Sent 600 ms after leaving the login panel. It hides the panel once the slide is done
			// and enables the buttons that were disabled for the transition.
			case 13:
				isShowLogin(false);
				isButtonEnable(true);
				break;
			// Same as 13, for leaving registration. The title is hidden here because
			// isShowRegister1 and isShowRegister2 leave it alone.
			case 14:
				isShowRegister1(false);
				isShowRegister2(false);
				regTitleIv.setVisibility(View.GONE);
				isButtonEnable(true);
				break;
			// Same as 13, for leaving password reset, including its title.
			case 15:
				isShowPassword1(false);
				isShowPassword2(false);
				passwordTitleIv.setVisibility(View.GONE);
				isButtonEnable(true);
				break;
			// Sent by codeLoader after a correct code. Both step-1 layouts are hidden because the
			// one being left may belong to either registration or reset.
			case 16:
				isButtonEnable(true);
				isShowPassword1(false);
				isShowRegister1(false);
				break;
			// Sent after stepping back from reset step 2; hides that layout once it has slid out.
			case 17:
				isShowPassword2(false);
				isButtonEnable(true);
				break;
			// Sent after stepping back from registration step 2; hides that layout once it has
			// slid out.
			case 18:
				isShowRegister2(false);
				isButtonEnable(true);
				break;
			// Takes a loaded profile in obj. Notices are built whether or not a portrait exists,
			// but labels and favorites load only when it has one. The current coordinates become
			// the last ones, so the next magic change measures its distance from here.
			case 20:
				userInfo = (UserInfo) msg.obj;
				addNotice();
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
			// Handles a third-party login with a nickname in obj. It starts the avatar download to
			// the external cache, picks the user id and type from flag, and opens
			// BindingPhoneActivity with request 5, whose OK result onActivityResult handles.
			case 21:
				nickname = (String) msg.obj;
				qqDownLoadImage = context.getExternalCacheDir()
						+ "/qqloadImage.jpg";
				DownloadImage();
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
			// Handles a third-party login that returned a UserInfo. Saving phonenum1 and nickname
			// lets initialData see a logged-in user on the next start. The overlay slides away and
			// message 12 follows after 1000 ms.
			case 22:
				UserInfo qqUserInfo = (UserInfo) msg.obj;
				nickname = qqUserInfo.nickName;
				phoneNum = qqUserInfo.phoneNumber;
				logMessage = getSharedPreferences("logmessage",
						MODE_PRIVATE);
				logMessage.edit().putString("phonenum1", phoneNum).commit();
				logMessage.edit().putString("nickname", nickname).commit();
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
			// Sent by either countdown once address is set. It fills the field, cancels both
			// countdowns and enables the field. Each null check is needed because only one of the
			// timers may have been created.
			case 31:
				mainWhere.setText(address);
				mainWhere.setSelection(address.length());
				if (null != locationCount) {
					locationCount.cancel();
				}
				if (null != nextTimeOutCount) {
					nextTimeOutCount.cancel();
				}
				mainWhere.setEnabled(true);
				break;
			// First-fix timeout from LocationCount: the field is enabled again with the
			// unavailable text and the client stopped.
			case 32:
				mainWhere.setEnabled(true);
				mLocClient.stop();
				locationCount.cancel();
				mainWhere.setText("暂时无法获取");
				break;
			// Manual-fix timeout from NextTimeOutCount, with the same display as case 32.
			case 33:
				mainWhere.setEnabled(true);
				mLocClient.stop();
				nextTimeOutCount.cancel();
				mainWhere.setText("暂时无法获取");
				break;
			// Takes the welcome picture URL in obj and, when a data bundle is present, its
			// image_num. Storing image_url lets onCreate find the cached file on the next start.
			// The picture is loaded at full screen size.
			case 34:
				String bitmapData = (String) msg.obj;
				Bundle bundle = msg.getData();
				if (bundle != null) {
					String num = bundle.getString("image_num");
					userInfos.edit().putString("image_num", num).commit();
					userInfos.edit().putString("image_url", bitmapData)
							.commit();
				}
				ImageView ivWelcomePage = (ImageView) findViewById(R.id.iv_main_loading_pic);
				imageFetcher.setImageSize(width, heightPinmu);
				imageFetcher.loadImage(bitmapData, ivWelcomePage, width,
						heightPinmu);
				break;
			// Shows a loaded profile, opens MyInfoActivity with it and puts the address field back
			// in its idle state. A profile without a portrait does nothing.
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
			// Stops the goods hint animation 3000 ms after the goods page was opened.
			case 40:
				animGoodsTishi.stop();
				break;
			// Opens the gift screen when initialGiftsData filled giftsList, and GoodsNullActivity
			// otherwise; both use the same zoom transition.
			case 46:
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

			// Network-failure toast, posted by LogLoader and messageLoader when their request
			// throws.
			case 50:
				Toast_widget.newToast("网络异常，请稍后再试", MainActivity.this);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Picks the avatar URL for the current flag, treating any value other than sinaWeibo or
	 * qqWeibo as qq. It then starts a thread to download it to qqDownLoadImage, which case 21 sets
	 * just before calling this.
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
	 * True only when an active network exists and reports itself available; false when there is no
	 * active network.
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
    
    /**
     * Turns the login and account buttons on or off together. They are disabled while a panel
     * slides, so no second transition starts mid-animation, and messages 13 to 18 enable them
     * again.
     */
    private void isButtonEnable(boolean b) {
        if (b) {
            loginBtn.setEnabled(true);
            qqWeiboIv.setEnabled(true);
            sinaWeiboIv.setEnabled(true);
            qqIv.setEnabled(true);
            regTv.setEnabled(true);
            passwordTv.setEnabled(true);
        } else {
            loginBtn.setEnabled(false);
            qqWeiboIv.setEnabled(false);
            sinaWeiboIv.setEnabled(false);
            qqIv.setEnabled(false);
            regTv.setEnabled(false);
            passwordTv.setEnabled(false);
        }
    }

    /**
     * Shows or hides the row of login-screen controls, including the previous-step button.
     */
    private void isShowDown(boolean b) {
        if (b) {
            loginBtn.setVisibility(View.VISIBLE);
            qqWeiboIv.setVisibility(View.VISIBLE);
            sinaWeiboIv.setVisibility(View.VISIBLE);
            qqIv.setVisibility(View.VISIBLE);
            regTv.setVisibility(View.VISIBLE);
            lastBtn.setVisibility(View.VISIBLE);
        } else {
            loginBtn.setVisibility(View.GONE);
            qqWeiboIv.setVisibility(View.GONE);
            sinaWeiboIv.setVisibility(View.GONE);
            qqIv.setVisibility(View.GONE);
            regTv.setVisibility(View.GONE);
            lastBtn.setVisibility(View.GONE);

        }
    }

    /**
     * Shows or hides the whole login panel with its fields, title and forgot-password link.
     */
    private void isShowLogin(boolean b) {
        if (b) {
            loginUpRl.setVisibility(View.VISIBLE);
            loginNameEt.setVisibility(View.VISIBLE);
            loginPwdEt.setVisibility(View.VISIBLE);
            passwordTv.setVisibility(View.VISIBLE);
            loginTitleIv.setVisibility(View.VISIBLE);
        } else {
            loginUpRl.setVisibility(View.GONE);
            loginNameEt.setVisibility(View.GONE);
            loginPwdEt.setVisibility(View.GONE);
            passwordTv.setVisibility(View.GONE);
            loginTitleIv.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding leaves regUpRl and regTitleIv as they are, so moving to step 2 keeps the registration
     * frame. Callers that leave registration hide the title themselves, as case 14 does.
     */
    private void isShowRegister1(boolean b) {
        if (b) {
            regUpRl.setVisibility(View.VISIBLE);
            regTitleIv.setVisibility(View.VISIBLE);
            regUpStep1Ll.setVisibility(View.VISIBLE);
            getCodeBtn.setVisibility(View.VISIBLE);
            wifiPolicyCb.setVisibility(View.VISIBLE);
            phoneEt.setVisibility(View.VISIBLE);
            regCodeEt.setVisibility(View.VISIBLE);
        } else {
            regUpStep1Ll.setVisibility(View.GONE);
            getCodeBtn.setVisibility(View.GONE);
            wifiPolicyCb.setVisibility(View.GONE);
            phoneEt.setVisibility(View.GONE);
            regCodeEt.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding leaves regUpRl visible, like isShowRegister1.
     */
    private void isShowRegister2(boolean b) {
        if (b) {
            regUpRl.setVisibility(View.VISIBLE);
            regUpStep2Ll.setVisibility(View.VISIBLE);
            regPasswordEt.setVisibility(View.VISIBLE);
            regNickNameEt.setVisibility(View.VISIBLE);
            photoIv.setVisibility(View.VISIBLE);
        } else {
            regUpStep2Ll.setVisibility(View.GONE);
            regPasswordEt.setVisibility(View.GONE);
            regNickNameEt.setVisibility(View.GONE);
            photoIv.setVisibility(View.GONE);

        }
    }

    /**
     * Hiding leaves passwordUpRl and passwordTitleIv as they are; case 15 hides the title when
     * reset is left.
     */
    private void isShowPassword1(boolean b) {
        if (b) {
            passwordTitleIv.setVisibility(View.VISIBLE);
            passwordUpRl.setVisibility(View.VISIBLE);
            passwordUpStep1Ll.setVisibility(View.VISIBLE);
            pwdgetCodeBtn.setVisibility(View.VISIBLE);
            pwdCodeEt.setVisibility(View.VISIBLE);
            pwsPhoneEt.setVisibility(View.VISIBLE);
        } else {
            passwordUpStep1Ll.setVisibility(View.GONE);
            pwdgetCodeBtn.setVisibility(View.GONE);
            pwdCodeEt.setVisibility(View.GONE);
            pwsPhoneEt.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding leaves passwordUpRl visible, so stepping back to reset step 1 keeps the frame.
     */
    private void isShowPassword2(boolean b) {
        if (b) {
            passwordUpRl.setVisibility(View.VISIBLE);
            passwordUpStep2Ll.setVisibility(View.VISIBLE);
            newPwdEt.setVisibility(View.VISIBLE);
        } else {
            passwordUpStep2Ll.setVisibility(View.GONE);
            newPwdEt.setVisibility(View.GONE);
        }
    }

    /**
     * Set by LocDialog's confirm button so the dialog's dismiss listener does not undo manual
     * editing. Cleared when the back key is released during editing.
     */
    private boolean isbackKey = false;
    

    /**
     * Only logs; the activity keeps its current state when it receives a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("注销返回回执行此方法");
    }
    
    /**
     * Handles back on both edges. While the address is being edited, either edge hides the
     * keyboard and resets the field. On key down, a first press shows the exit toast and consumes
     * the event, and a second press within 2000 ms finishes and exits the process. The same press
     * that ends address editing also counts toward exit. A thread that sleeps 2000 ms clears the
     * counter. Key-up events still reach super.
     */
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if (event.getAction() == KeyEvent.ACTION_UP ){
				System.out.println("***ACTION_UP***");
				if (isEditLoc) { // 修改自己地址信息
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            if (imm != null) {
		            	imm.hideSoftInputFromWindow(mainWhere.getWindowToken(), 0);
		            }

					initLocData();
					isEditLoc = false;
					isbackKey = false;
				}
			} else if (event.getAction() == KeyEvent.ACTION_DOWN ) {
				
				if (isEditLoc) { // 修改自己地址信息
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            if (imm != null) {
		            	imm.hideSoftInputFromWindow(mainWhere.getWindowToken(), 0);
		            }
					initLocData();
					isEditLoc = false;

				}
				System.out.println("***ACTION_DOWN***");
				if (mBackKeyPressedTimes == 0) {
					int showTime = 2000;
					Toast.makeText(this, getResources().getString(R.string.click_more_exit), showTime).show();
					mBackKeyPressedTimes = 1;
					new Thread() {
					    public void run() {
					        try {
					            Thread.sleep(2000);
					        } catch (InterruptedException e) {
					            e.printStackTrace();
					        } finally {
					            mBackKeyPressedTimes = 0;
					        }
					    }
					}.start();
					return true;
				} else {
					finish();
					System.exit(0);
				}	
			}
		}
		return super.dispatchKeyEvent(event);
	}
    
    
    
    /**
     * Only logs, then runs the default back handling.
     */
    public void onBackPressed() {
    	System.out.println("*****onBackPressed******");
		super.onBackPressed();
	}
    
    /**
     * 二次确认退出.
     **/
     protected void confirmExit() {
    	 // Builds a confirm dialog. Confirming clears exitflag, so the next onCreate runs the
    	 // version check again, and finishes the activity; cancelling just dismisses.
    	 CustomDialog.Builder builder = new CustomDialog.Builder(this);
 		builder.setMessage("确定要退出"+getResources().getString(R.string.app_name)+"应用吗？");
 		
 		builder.setPositiveButton("确认",    
 				    
                 new android.content.DialogInterface.OnClickListener() {    
 				    
                     @Override    
 				    
                     public void onClick(DialogInterface dialog, int which) {    
                         WeMentApplication.exitflag = false;
         				MainActivity.this.finish();
                     }    
 				    
                 });    
 				    
 		builder.setNegativeButton("取消",    
 				    
                 new android.content.DialogInterface.OnClickListener() {    
 				    
                     @Override    
 				    
                     public void onClick(DialogInterface dialog, int which) {    
 				        dialog.dismiss();    
                     }    

 				    
                 });
 		
 		// The dialog window is left-aligned at x 15 and given the screen width minus 30, which
 		// leaves 15 px on each side, e.g. 690 px wide on a 720 px screen.
 		DisplayMetrics dm = new DisplayMetrics();
 		getWindowManager().getDefaultDisplay().getMetrics(dm);

 		int width = dm.widthPixels;
 		
 		Dialog dialog = builder.create();    
        dialog.show();    
        Window dialogWindow = dialog.getWindow();    
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();    
        dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);    
        lp.x = 15; // 新位置X坐标    
        lp.width = width-30; // 宽度    
        dialogWindow.setAttributes(lp);    
 		
    }

    /**
     * Before super.onStart, a known profile gets its nickname shown and its portrait decoded
     * straight from the thumbs disk cache, so the icon appears without a network load when the
     * file exists. A missing file leaves the icon as it is and only logs.
     */
    @Override
    protected void onStart() {
        if (userInfo != null && userInfo.portrait != null && !"".equals(userInfo.portrait)) {
            mainNickname.setText("Hello,"+userInfo.nickName);
            /** 显示图片 **/
            String ImageUrl = userInfo.portrait;
            if (ImageUrl != null) {
                File cacheDir = ImageCache.getDiskCacheDir(this, "thumbs");
                filePath = cacheDir.getAbsolutePath() + "/" + ImageCache.hashKeyForDisk(ImageUrl)
                        + ".0";
            }

            Log.e("File path-->", filePath);

            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                mainIcon.setImageBitmap(bitmap);
            } else {
                Log.e("hopehe", "Bitmap is null!");
            }
        }
        super.onStart();
    }

    /**
     * Unregisters the receiver from addObserver and stops the notice scroller, which only exists
     * when addNotice saw two or more notices.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBcReceiver);
        /** 销毁任务 **/
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Puts the address field back in its idle state: unfocusable, locate icon shown, the manual
     * attempt count back to 0 and the dialog allowed again. Called when another screen opens from
     * the home page and when address editing is abandoned.
     */
    public void initLocData() {
       mainWhere.setFocusable(false);
       locCount = 0;
       ivmainWhere.setVisibility(View.VISIBLE);
       inputSelf = false;
    }
    
    /**
     * With an address already known, it is shown at once and the client is stopped. Otherwise the
     * field shows a waiting text with a spinning icon, and a 10 s LocationCount polls address each
     * second. Either way it then loads the user profile with mode 0 and starts the clock.
     */
    public void getLocation(){
		if (address != null && !"".equals(address)) {
			locationState = 0;
			mainWhere.setText(address);
			mainWhere.setSelection(address.length());
			mLocClient.stop();
			locCount = 0;
			mainWhere.setEnabled(true);
			
			ivmainWhere.clearAnimation();
		} else {
			mainWhere.setText("位置获取中");
			ivmainWhere.startAnimation(anim);
			mainWhere.setEnabled(false);

			
			locationCount = new LocationCount( 10 * 1000, 1000);
			locationCount.start();

		}

    	
       new LoadUserMessage().execute(phoneNum, context, myHandler,"0");
       startRefreshTimer();
    }

    
    /**
     * Creates a timer that runs every second from now. Each run posts message 9 with the time
     * text, because the timer thread may not touch views.
     */
    public void startRefreshTimer() {
		// 每秒发送一次当前时间（HH:mm）
		refreshTimer = new Timer("refreshTimer");
		TimerTask roundTripTimerTask;
		roundTripTimerTask = new TimerTask() {
			@Override
			public void run() {
				Calendar ca1 = Calendar.getInstance();
				DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				Date theDate1 = ca1.getTime(); 
			    
				String strTemp1 = format1.format(theDate1);
				// The formatted text ends in HH:mm:ss, so the eight-to-three-from-the-end slice
				// keeps HH:mm; for example a value ending 12:34:56 gives 12:34.
				strTemp1 = strTemp1.substring(strTemp1.length()-8, strTemp1.length()-3);
				Message	msg = myHandler.obtainMessage();
				msg.what = 9;
				msg.obj = strTemp1;
				myHandler.sendMessage(msg);
			}
		};
		refreshTimer.schedule(roundTripTimerTask, 0, 1 * 1000);
	}

    /**
     * Loads the saved nickname and phone that message 1 uses to decide on auto-login, opens the
     * ThirdLoginToken store, and creates the two code countdowns with 60000 ms and a 1000 ms tick.
     */
    public void initialData() {
        logMessage = getSharedPreferences("logmessage", MODE_PRIVATE);
        nickname = logMessage.getString("nickname", "");
        phoneNum = logMessage.getString("phonenum1", "");
        ThirdLoginToken = getSharedPreferences("ThirdLoginToken", MODE_PRIVATE);
        mpwdCount = new MypwdCount(60000, 1000);
        mCount = new MyCount(60000, 1000);//获取验证码，默认一分钟重新请求
    }
    
    /**
     * Fetches the version list. Each entry contributes notices and sharecontent, and the entry
     * named like the app supplies the latest version name, URL and encoded version. A newer
     * version hands over to mUpdateManager. Otherwise, including an empty list, message 1 follows
     * after 1000 ms, and a request failure sends it after 2000 ms.
     */
    public void settingVersionUpgrade(){
        AsyncHttpClient client = new AsyncHttpClient();

        String urlStr =  "https://open.server.example/apis/version?alias=wetime";
        client.get(urlStr, new AsyncHttpResponseHandler() {

        	@Override    
            public void onSuccess(String response) {
                    
        		if (!TextUtils.isEmpty(response)) {
    					JSONArray jsonArray = null;
    					
    					// A reply without a version key leaves jsonArray null, which takes the
    					// path without an update.
    					try {
    						JSONObject jsonObject = new JSONObject(response);
    						if(jsonObject.has("version")) {
    							jsonArray = jsonObject.getJSONArray("version");
    						}
    					} catch (JSONException e2) {
    						e2.printStackTrace();
    					}
    					
    					if (jsonArray != null && jsonArray.length() > 0) {
    						for (int i = 0; i < jsonArray.length(); i++) {
    							// Each getString throws when its key is missing, which skips that
    							// entry's notices and sharecontent. sharecontent ends up with the
    							// value from the last entry that parsed.
    							try {
    								JSONObject job = jsonArray.getJSONObject(i);
    								String ntt1 = job.getString("notice1title");
    								String nct1 = job.getString("notice1content");
    						
    								Notice nt1 = new Notice(ntt1,nct1);
    								
    								String ntt2 = job.getString("notice2title");
    								String nct2 = job.getString("notice2content");
    								Notice nt2 = new Notice(ntt2,nct2);
    								
    								String ntt3 = job.getString("notice3title");
    								String nct3 = job.getString("notice3content");
    								
    								Notice nt3 = new Notice(ntt3,nct3);
    								
    								// A notice is kept only when its title is non-empty and ntList
    								// has fewer than three, so ntList grows to no more than three
    								// here, even if several entries each carry three titles.
    								if(ntt1.length()>0 && WeMentApplication.ntList.size()<3){
    								  WeMentApplication.ntList.add(nt1);
    								}
    								if(ntt2.length()>0 && WeMentApplication.ntList.size()<3){
    								  WeMentApplication.ntList.add(nt2);
    								}
    								if(ntt3.length()>0 && WeMentApplication.ntList.size()<3){
    								  WeMentApplication.ntList.add(nt3);
    								}
    								WeMentApplication.sharecontent = job.getString("sharecontent");
    							} catch (JSONException e1) {
    								e1.printStackTrace();
    							}
    						}
    					}

    					if (jsonArray != null && jsonArray.length() > 0) {
        				    
        					Gson gson = new Gson();
        					LinkedList<AppVersion> dealsList = gson.fromJson(jsonArray.toString(), new TypeToken<LinkedList<AppVersion>>() {}.getType());
        					
        					// SettingActivity.appName takes each entry's name in turn and ends
        					// with the last one. The version fields are set only for the entry
        					// whose name matches the app.
        					for (int i = 0; i < dealsList.size(); i++) {
        						Log.v("longabao", "" + String.valueOf(dealsList.get(i)));
        						
        						AppVersion d = dealsList.get(i);
        						SettingActivity.appName = d.getApp_name();
        						
        						if(d.getApp_name().equals("微时刻")){
        						    SettingActivity.latestVersionName = d.getApp_version();
        					       
        						  LatestVersion = loadClientVersion(d.getApp_version()); // 需要更新APP的版本信息
        						  SettingActivity.app_update_url = d.getApp_update_url();
        						}
        						
        						Log.v("tag", "" + d.getApp_version());
        					}

        						// Compares encoded versions, where each part has its own 16-bit
        						// field: 1.3 encodes above 1.2.9, because its second field is 3
        						// against 2. needUpdateFlag starts false and is only set here.
        						if (LatestVersion != null && LatestVersion > getVersionLong()) {
        							needUpdateFlag = true;
        						}
        						
        					    if (needUpdateFlag) {
        					    	Log.e("hope", "need update");
        							mUpdateManager.checkUpdateInfo(width);
        						}else{
        						     Message msg = new Message();
        	     				     msg.what = 1;
        	     				     myHandler.sendMessageDelayed(msg,1000);
        					    }
        				    }else{
    				           Message msg = new Message();
                               msg.what = 1;
                               myHandler.sendMessageDelayed(msg, 1000);
        				    }
        		}
            }    

            @Override
            public void onFailure(Throwable arg0) {
            	super.onFailure(arg0);
                Message msg = new Message();
                msg.what = 1;
				myHandler.sendMessageDelayed(msg, 2000);
                arg0.printStackTrace();
                Toast_widget.newToast("哎呀，网络出问题咯~",MainActivity.this);

            } 
    		
        });
    }
    /**
     * Creates the beep player from the raw resource only once; the magic change plays it.
     */
    private void initBeepSound() {
        if (mediaPlayer == null) {
            AssetFileDescriptor rawfile = getResources().openRawResourceFd(R.raw.tu_cao_sended);
            mediaPlayer = SoundUtil.initBeepSound(mediaPlayer, this, rawfile);
        }
    }
    
    
    
    // 将版本名解析为一个整形（解码）
    public final long loadClientVersion(String versionname) {
        // Packs dot-separated numbers into 16-bit fields, highest first: 1.2.3 gives 1<<48 + 2<<32
        // + 3<<16, so a plain long comparison orders versions. A part that is not a number throws
        // NumberFormatException.
        String[] numbers = versionname.split("\\."); //split函数第一个参数为正则表达式
        long ret = 0;
        for (int i = 0; i < numbers.length; i++) {
            ret += Long.parseLong(numbers[i]) << ((3 - i) * 16);
        }
        return ret;
    }
    
    /**
     * Feeds every touch to the gesture detector before normal dispatch, so page flings are seen
     * even where a child consumes the touch, such as the tag grids, which eat move events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
    }
	
	/**
	 * Starts the bottom hint animation from a posted runnable, so it starts once the view is
	 * attached rather than during onCreate.
	 */
	class Starter implements Runnable {
		@Override
		public void run() {
			animButtomTishi.start();
		}
	}
	
	/**
	 * Measures the screen, sizes views from it, finds and wires the views, and applies the app
	 * typeface. It must run before any handler message or network reply touches the views.
	 */
	public void initialView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		 width = dm.widthPixels;
		heightPinmu = dm.heightPixels;
		// On a 720 px wide screen a tag cell is 158 px wide (22% of the width) and 83 px high (53%
		// of that).
		width_tag = (int) (dm.widthPixels *0.22);
		height_tag = (int) (width_tag *0.53);
		// For example 320 px on a 1280 px tall screen; flings starting above this line do not
		// change page.
		gestureNotHeight = dm.heightPixels / 4;
		
		// Search tiles are square, 30% of the width minus 5, e.g. 211 px on a 720 px screen.
		int width_search_tag = (int) (dm.widthPixels *0.3 -5);
		int height_search_tag = (int) (dm.widthPixels *0.3-5);
		
		member = new MemberMessage();
		tab1Top1Rl = (RelativeLayout) findViewById(R.id.rl_main_tab1_top1);
		tab1Top2Rl = (RelativeLayout) findViewById(R.id.rl_main_tab1_top2);
		tab1Top3Rl = (RelativeLayout) findViewById(R.id.rl_main_tab1_top3);
		
		// The three top bars take 9%, 13.5% and 10% of the screen height, e.g. 115, 172 and 128 px
		// on a 1280 px screen.
		ViewGroup.LayoutParams lp = tab1Top1Rl.getLayoutParams();
	    lp.height= (int) (heightPinmu*0.09);
	    lp.width = width;
		tab1Top1Rl.setLayoutParams(lp);
		
		ViewGroup.LayoutParams lp2 = tab1Top2Rl.getLayoutParams();
	    lp2.height= (int) (heightPinmu*0.135);
	    lp2.width = width;
	    tab1Top2Rl.setLayoutParams(lp2);
		
		ViewGroup.LayoutParams lp3 = tab1Top3Rl.getLayoutParams();
	    lp3.height= (int) (heightPinmu*0.1);
	    lp3.width = width;
	    tab1Top3Rl.setLayoutParams(lp3);
		
		flCloseRl = (RelativeLayout) findViewById(R.id.rl_main_fl_close);
		flCloseRl.setOnClickListener(this);
		mainNoteFl = (FrameLayout) findViewById(R.id.fl_main);
		ivMainButtom0 = (ImageView) findViewById(R.id.iv_main_buttom_0);
		ivMainButtom1 = (ImageView) findViewById(R.id.iv_main_buttom_1);
		ivMainButtom2 = (ImageView) findViewById(R.id.iv_main_buttom_2);
		rlMainButtom0 = (RelativeLayout) findViewById(R.id.rl_main_buttom_0);
		rlMainButtom1 = (RelativeLayout) findViewById(R.id.rl_main_buttom_1);
		rlMainButtom2 = (RelativeLayout) findViewById(R.id.rl_main_buttom_2);
		rlMainButtom0.setOnClickListener(this);
		rlMainButtom1.setOnClickListener(this);
		rlMainButtom2.setOnClickListener(this);
		
		ivTishiMainButtom0 = (ImageView) findViewById(R.id.iv_main_goods_tishi);
		ivTishiMainGoods = (ImageView) findViewById(R.id.iv_main_goods_frist);
		ivTishiMainGoods.setOnClickListener(this);
		animGoodsTishi = (AnimationDrawable)ivTishiMainGoods.getBackground();
		animButtomTishi=(AnimationDrawable)ivTishiMainButtom0.getBackground();
		animButtomTishi.setVisible(true, true);
		ivTishiMainButtom0.post(new Starter());
		
		textViews = new ArrayList<TextView>();
		viewPager = (ViewPager) findViewById(R.id.vp_main);
		mydapter = new MyAdapter(context);

		magicChangeRl = (RelativeLayout) findViewById(R.id.rl_main_magic_change);
		animMagicChange = (AnimationDrawable)magicChangeRl.getBackground();
		magicChangeRl.setOnClickListener(this);
		magicChangeStartRl = (RelativeLayout) findViewById(R.id.rl_main_magic_change_start);
		animMagicChangeStart = (AnimationDrawable)magicChangeStartRl.getBackground();
		
		
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
        mainVF = (ViewFlipper) this.findViewById(R.id.vf_welcome_flipper);
        // Moves from the first child to the second, the home page, so the app opens on home with
        // index 1, goods a right swipe away and search a left swipe away.
        mainVF.showNext();
        index++;
			// 手势检测 (滑动检测)
		gestureDetector = new GestureDetector(new MyGestureDetector());
		
		gridViewHotTag = (GridView) findViewById(R.id.gv_main_hot_tag);
		searchTagAdapter = new SearchTagAdapter(this, width_tag, height_tag);
		searchTagAdapter.setData(pageDataList);
		gridViewHotTag.setAdapter(searchTagAdapter);
		gridViewHotTag.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The position indexes pageDataList, the current window of twelve, not the full
				// label list.
				Label label = pageDataList.get(position);
				tracker.sendEvent(Constants.PATH + "/index1/"+label.tagid,"index1_"+label.tagid, "index1_"+label.tagid, null);
				Intent intent = new Intent(MainActivity.this, ProductInfoActivity.class);
				intent.putExtra("entryType", "2");
				intent.putExtra("tagid", label.tagid);
				startActivity(intent);
				// Leaving for another screen puts the address field back in its idle state.
				initLocData();
			}
		});
		// swallow move events so the grid does not scroll
		gridViewHotTag.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only moves are consumed, and DOWN and UP still
				// reach the grid, so item clicks keep working.
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					return true;
				}
				return false;
			}
		});
		
		gridViewHotTagRight = (GridView) findViewById(R.id.gv_main_hot_tag_right);
		searchTagRightAdapter = new SearchTagRightAdapter(this, width_tag, height_tag);
		searchTagRightAdapter.setData(pageDataList);
		gridViewHotTagRight.setAdapter(searchTagRightAdapter);
		gridViewHotTagRight.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Label label = pageDataList.get(position);
				tracker.sendEvent(Constants.PATH + "/index1/"+label.tagid,"index1_"+label.tagid, "index1_"+label.tagid, null);
				Intent intent = new Intent(MainActivity.this, ProductInfoActivity.class);
				intent.putExtra("entryType", "2");
				intent.putExtra("tagid", label.tagid);
				startActivity(intent);
				initLocData();
			}
		});
		gridViewHotTagRight.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// As with the left grid, only ACTION_MOVE is consumed. The grid cannot scroll,
				// but taps still select items.
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					return true;
				}
				return false;
			}
		});
		
		
		
		
		shopSearchBtn = (Button) findViewById(R.id.btn_search_suggestion_shop);
		shopSearchBtn.setOnClickListener(this);
		lableSearchBtn = (Button) findViewById(R.id.btn_search_suggestion_lable);
		lableSearchBtn.setOnClickListener(this);
		
		ImageView delInputIv = (ImageView) findViewById(R.id.iv_search_del);
		delInputIv.setOnClickListener(this);
		delInputIv.setVisibility(View.GONE);
		
		searchTopRl = (RelativeLayout) findViewById(R.id.rl_search);
		searchButtonRl = (RelativeLayout) findViewById(R.id.rl_search_suggestion_tab);
		searchSuggestLv = (ListView) findViewById(R.id.lv_search_suggestion);
		searchSuggestLv.setDividerHeight(0);
		
		searchAdapter = new SearchSuggestListAdapter(this);
		searchSuggestLv.setAdapter(searchAdapter);
		searchSuggestLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// searchLabelDataList holds shop or label results depending on searchType, so the
				// same position opens a shop list or a tag's product list.
				if (searchType.equals("shop")) {
					SearchBean sb = searchLabelDataList.get(arg2);
					Intent intent = new Intent(MainActivity.this, ShopListActivity.class);
					intent.putExtra("entryType", "search");
					intent.putExtra("shopid", sb.id);
					startActivity(intent);
				} else if (searchType.equals("label")) {
					SearchBean sb = searchLabelDataList.get(arg2);
					Intent intent = new Intent(MainActivity.this, ProductInfoActivity.class);
					intent.putExtra("entryType", "2");
					intent.putExtra("tagid", sb.id);
					startActivity(intent);
				}
			}
		});
		
		
		
		searchGv = (GridView) findViewById(R.id.gv_search_tag);
		SearchGvAdapter searGvAdapater= new SearchGvAdapter(this,width_search_tag,height_search_tag);
		searchGv.setAdapter(searGvAdapater);
		searchGv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 opens ProductInfoActivity with entryType 3 and no category. Other
				// positions send categoryId at that position and the name from the adapter's strs
				// at the same position, e.g. position 3 sends categoryId[3].
				if(arg2 == 0) {
					tracker.sendEvent(Constants.PATH + "/index2/everyonelike","index2_everyonelike", "index2_everyonelike", null);
					Intent intent = new Intent(MainActivity.this, ProductInfoActivity.class);
					intent.putExtra("entryType", "3");
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainActivity.this, ShopListActivity.class);
					intent.putExtra("categoryId", categoryId[arg2]);
					tracker.sendEvent(Constants.PATH + "/index2/"+categoryId[arg2],"index2_"+categoryId[arg2], "index2_"+categoryId[arg2], null);
					String categoryname = context.getResources().getString(searGvAdapater.strs[arg2].intValue());
					intent.putExtra("categoryname",categoryname);
					startActivity(intent);
				}
				
			}
		});
		
		searchTv = (TextView) findViewById(R.id.tv_search_input);
		searchTv.setOnClickListener(this);
		
		searchCancelBtn = (Button) findViewById(R.id.btn_search_cancel);
		searchCancelBtn.setOnClickListener(this);
		noSearchResult = (TextView) findViewById(R.id.tv_no_search_result);
		searchEt = (EditText) findViewById(R.id.et_search_input);

		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Every edit sends a request with all spaces removed, for example "a b " searches
				// "ab". Text made only of spaces shows the delete icon but sends nothing.
				if (searchEt.length() == 0) {
					delInputIv.setVisibility(View.GONE);
					searchSuggestLv.setVisibility(View.GONE);
				} else {
					delInputIv.setVisibility(View.VISIBLE);
					String keyWord = searchEt.getText().toString()
							.trim().replaceAll(" ", "");
					if (!TextUtils.isEmpty(keyWord)) {
						if (searchType.equals("shop")) {
							searchShapList(keyWord);
						} else if (searchType.equals("label")){
							serarchLabelList(keyWord);
						}
					}
				}
			}
		});
		wifiBtn = (ImageView) findViewById(R.id.iv_main_wifi);
		qqWeiboIv = (ImageView) findViewById(R.id.iv_login_qq_weibo);
		sinaWeiboIv = (ImageView) findViewById(R.id.iv_login_sina);
		qqIv = (ImageView) findViewById(R.id.iv_login_qq);
		wifiBtn.setOnClickListener(this);
		qqWeiboIv.setOnClickListener(this);
		sinaWeiboIv.setOnClickListener(this);
		qqIv.setOnClickListener(this);
		loginTitleIv = (ImageView) findViewById(R.id.iv_title_line1);
		regTitleIv = (TextView) findViewById(R.id.tv_reg_title);
		passwordTitleIv = (TextView) findViewById(R.id.tv_password_title);
		transparentRl = (RelativeLayout) findViewById(R.id.ll_transparent);
		transparentRl2 = (RelativeLayout) findViewById(R.id.rl_transparent_2);
		transparentRl2.setOnClickListener(this);
		transparentTitleRl = (RelativeLayout) findViewById(R.id.rl_login_title);
		loadingRl = (RelativeLayout) findViewById(R.id.rl_loading);
		loadingLine1Iv = (ImageView) findViewById(R.id.iv_loading_line1);
		loginNameEt = (EditText) findViewById(R.id.et_login_name);
		loginPwdEt = (EditText) findViewById(R.id.et_login_password);
		loginUpRl = (LinearLayout) findViewById(R.id.ll_login_up);
		transparentDownRl = (RelativeLayout) findViewById(R.id.rl_transparent_down);
		
		regUpRl = (RelativeLayout) findViewById(R.id.rl_reg_up);
		regUpStep1Ll = (LinearLayout) findViewById(R.id.ll_reg_area_step1);
		regUpStep2Ll = (LinearLayout) findViewById(R.id.ll_reg_area_step2);
		passwordUpRl = (RelativeLayout) findViewById(R.id.rl_password_up);
		passwordUpStep1Ll = (LinearLayout) findViewById(R.id.ll_password_area_step1);
		passwordUpStep2Ll = (LinearLayout) findViewById(R.id.ll_password_area_step2);
		passwordTv = (TextView) findViewById(R.id.tv_login_forget_password);
		passwordTv.setOnClickListener(this);
		regTv = (TextView) findViewById(R.id.tv_login_reg);
		regTv.setOnClickListener(this);
		
		loginBtn = (Button) findViewById(R.id.btn_login_login);
		loginBtn.setOnClickListener(this);
		
		lastBtn = (Button) findViewById(R.id.btn_main_last_step);
		lastBtn.setOnClickListener(this);
		mainIcon = (ImageView) findViewById(R.id.iv_main_icon);
		mainIcon.setOnClickListener(this);
		getCodeBtn = (Button) findViewById(R.id.btn_register_get_verifycode);
		getCodeBtn.setOnClickListener(this);
		pwdgetCodeBtn = (Button) findViewById(R.id.btn_password_get_verifycode);
		pwdgetCodeBtn.setOnClickListener(this);
		wifiPolicyCb = (CheckBox) findViewById(R.id.cb_register_accept);
		phoneEt = (EditText) findViewById(R.id.et_register_phonenum);
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		TextView loadingTv = (TextView) findViewById(R.id.tv_loading);
		usePolicyBtn = (ImageView) findViewById(R.id.btn_register_use_policy);
		usePolicyBtn.setOnClickListener(this);
		mainWhere = (EditText) findViewById(R.id.et_main_where);
		mainWhere.setFocusable(false);
		mainWhere.setOnClickListener(this);
		// Marks address editing on touch down and returns false, so the click listener still runs.
		mainWhere.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isEditLoc = true;
				}
				return false;
			}
		});
		mainTime = (TextView) findViewById(R.id.tv_main_time);
		pwsPhoneEt = (EditText) findViewById(R.id.et_password_phonenum);
		newPwdEt = (EditText) findViewById(R.id.et_password_password);   
		regCodeEt = (EditText) findViewById(R.id.et_register_verification_code);
		regPasswordEt = (EditText) findViewById(R.id.et_register_password); 
		regNickNameEt = (EditText) findViewById(R.id.et_register_nickname);          
		pwdCodeEt = (EditText) findViewById(R.id.et_password_verification_code);          
		photoIv = (ImageView) findViewById(R.id.iv_register_photo);
		photoIv.setOnClickListener(this);
		registerPhoto = (TextView) findViewById(R.id.tv_register_photo);
		mainNickname = (TextView) findViewById(R.id.tv_main_nickname);
		
		ivmainWhere = (ImageView) findViewById(R.id.iv_main_where);
		anim = AnimationUtils.loadAnimation(this, R.anim.rotato_anim);
		
		Button treasureBtn = (Button) findViewById(R.id.btn_main_goods_start);
		treasureBtn.setOnClickListener(this);
		
		// When the application asks for it, the login panel is shown at once at step 1 without the
		// startup sequence. The flag is cleared so this happens only once.
		if (WeMentApplication.isNeedInitial) {
			WeMentApplication.isNeedInitial = false;
			step = 1;
			loginUpRl.setVisibility(View.VISIBLE);
			loadingLine1Iv.setVisibility(View.GONE);
			loadingRl.setVisibility(View.GONE);
			transparentTitleRl.setVisibility(View.VISIBLE);
			transparentDownRl.setVisibility(View.VISIBLE);
		}
		mainButtomLl = (LinearLayout) findViewById(R.id.ll_main_buttom_3);
		TextView iIn = (TextView) findViewById(R.id.tv_main_where);
		Typeface tf = ((WeMentApplication) getApplication()).typefaceAll;
		iIn.setTypeface(tf);
		loadingTv.setTypeface(tf);
		mainWhere.setTypeface(tf);
		mainTime.setTypeface(tf);
		mainNickname.setTypeface(tf);
		searchTv.setTypeface(tf);
		searchEt.setTypeface(tf);
		searchCancelBtn.setTypeface(tf);
		shopSearchBtn.setTypeface(tf);
		lableSearchBtn.setTypeface(tf);
		noSearchResult.setTypeface(tf);
		
		
		 
		passwordTv.setTypeface(tf); 
		regTitleIv.setTypeface(tf);
		getCodeBtn.setTypeface(tf);
		wifiPolicyCb.setTypeface(tf);
		passwordTitleIv.setTypeface(tf);
		pwdgetCodeBtn.setTypeface(tf);
		loginBtn.setTypeface(tf);
		regTv.setTypeface(tf);
	}

	// 当view的位置改变的时候的监听
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Last highlighted dot. onPageSelected moves the focus from it to the new page and stores
		 * that page in currentItem, so automatic scrolling continues from where the user swiped.
		 */
		private int oldPosition = 0;
		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Runs on the executor thread every 5 seconds after a 1 second delay. It advances currentItem
	 * with wrap-around, e.g. with three notices 0, 1, 2, 0, and leaves the page change to handler
	 * on the main thread. addNotice schedules it only when the list has at least two notices.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				currentItem = (currentItem + 1) % WeMentApplication.ntList.size();
				// 通过Handler切换图片
				handler.obtainMessage().sendToTarget();
			}
		}
	}


	/**
	 * 搜索商铺列表数据
	 * @param keyWork
	 */
	private void searchShapList(String keyWork) {
		// Checks the network, clears old suggestions and, for a non-empty keyword, posts
		// page=search, type=shopname and the keyword. A shop array fills searchLabelDataList with
		// shopid and shopname pairs, and an empty array shows noSearchResult.
		if(!OtherHelper.getNetWorkStatus(context)){
			Toast_widget.newToast("网络异常，请稍后再试",MainActivity.this);
			return;
		}
		searchLabelDataList.clear();
		if("".equals(keyWork)) return;//不让网络请求

		searchSuggestLv.setVisibility(View.VISIBLE);
		noSearchResult.setVisibility(View.GONE);
		//获取服务器提示信息
		searchLabelDataList.clear();

		try {
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("page", new StringBody("search",Charset.forName("UTF-8")));
			reqEntity.addPart("type", new StringBody("shopname",Charset.forName("UTF-8")));
			reqEntity.addPart("shopname", new StringBody(keyWork,Charset.forName("UTF-8")));

			AsyncHttpClient client = new AsyncHttpClient();
			String urlStr = "http://api.example/apis/wetime/shops";
			client.post(MainActivity.this, urlStr , reqEntity, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if(!TextUtils.isEmpty(response)){
						JSONObject jsonObject  = null;

						try {
							jsonObject = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// An unparsable reply, or one without shop, leaves whatever the list view
						// shows.
						if(jsonObject == null)return;

						if(jsonObject.has("shop")){
							try {
								searchLabelDataList.clear();
								JSONArray array = jsonObject.getJSONArray("shop");
								for(int i=0;i<array.length();i++){
									SearchBean sb = new SearchBean();
									sb.id = array.getJSONObject(i).getString("shopid");
									sb.name = array.getJSONObject(i).getString("shopname");
									searchLabelDataList.add(sb);
								}
								if(searchLabelDataList.size() > 0){
									searchSuggestLv.setVisibility(View.VISIBLE);
									noSearchResult.setVisibility(View.GONE);
									searchAdapter.setData(searchLabelDataList);
									searchAdapter.notifyDataSetChanged();
								}else{		
									searchSuggestLv.setVisibility(View.GONE);
									noSearchResult.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					error.printStackTrace();
					Toast_widget.newToast("哎呀，网络出问题咯~",MainActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * Builds one single-line, ellipsized white TextView per notice in ntList order, then sets the
	 * adapter. With no notices nothing else happens. With one, the banner shows without dots or
	 * scrolling. With two or three, each page gets its dot and ScrollTask starts.
	 */
	private void addNotice(){			
		for(int i=0;i<WeMentApplication.ntList.size();i++){
			TextView textView = new TextView(this);
			textView.setText(WeMentApplication.ntList.get(i).title);
			textView.setWidth(MainActivity.width);
			textView.setPadding(50, 0, 50, 0);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setTextColor(Color.rgb(255, 255, 255));
			textViews.add(textView);
		}
		viewPager.setAdapter(mydapter);
		dots = new ArrayList<View>();

		// The adapter is set before this check, so an empty list still leaves the pager with zero
		// pages.
		if (WeMentApplication.ntList.size() == 0) {
			return ;
		}

		// 只有一个轮播时
		else if (WeMentApplication.ntList.size() == 1){
			mainNoteFl.setVisibility(View.VISIBLE);
			return;
		}

		// 两个以上轮播
		else if (WeMentApplication.ntList.size() > 1){
			mainNoteFl.setVisibility(View.VISIBLE);
			viewPager.setOnPageChangeListener(new MyPageChangeListener());

			// Only three dot views exist, and ntList keeps three notices at most, so dots gets an
			// entry for each page, in page order.
			for (int j = 0; j< WeMentApplication.ntList.size(); j++) {
				if (j == 0) {
					findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
					dots.add(findViewById(R.id.v_dot0));
				} else if (j == 1) {
					findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
					dots.add(findViewById(R.id.v_dot1));
				} else if (j == 2) {
					findViewById(R.id.v_dot2).setVisibility(View.VISIBLE);
					dots.add(findViewById(R.id.v_dot2));
				}
			}


			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
		}
	}

	/**
	 * 传入关键key,到标签库里去搜索，返回标签对象list放到listview里显示出来
	 * @param keyWord
	 */
	private void serarchLabelList(String keyWord) {
		// Same flow as searchShapList, but posts tagname and reads a tags array of tagid and
		// tagname pairs.
		if(!OtherHelper.getNetWorkStatus(context)){
			Toast_widget.newToast("网络异常，请稍后再试",MainActivity.this);
			return;
		}
		searchLabelDataList.clear();
		if("".equals(keyWord)) return;//不让网络请求

		searchSuggestLv.setVisibility(View.VISIBLE);
		noSearchResult.setVisibility(View.GONE);
		//获取服务器提示信息
		searchLabelDataList.clear();

		try {
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("page", new StringBody("search",Charset.forName("UTF-8")));
			reqEntity.addPart("tagname", new StringBody(keyWord,Charset.forName("UTF-8")));

			AsyncHttpClient client = new AsyncHttpClient();
			String urlStr = "http://api.example/apis/wetime/tags";
			client.post(MainActivity.this, urlStr , reqEntity, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if(!TextUtils.isEmpty(response)){
						JSONObject jsonObject  = null;

						try {
							jsonObject = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(jsonObject == null)return;

						if(jsonObject.has("tags")){
							try {
								searchLabelDataList.clear();
								JSONArray array = jsonObject.getJSONArray("tags");
								for(int i=0;i<array.length();i++){
									SearchBean sb = new SearchBean();
									sb.id = array.getJSONObject(i).getString("tagid");
									sb.name = array.getJSONObject(i).getString("tagname");
									searchLabelDataList.add(sb);
								}
								if(searchLabelDataList.size() > 0){
									searchSuggestLv.setVisibility(View.VISIBLE);
									noSearchResult.setVisibility(View.GONE);
									searchAdapter.setData(searchLabelDataList);
									searchAdapter.notifyDataSetChanged();
								}else{		
									searchSuggestLv.setVisibility(View.GONE);
									noSearchResult.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					error.printStackTrace();
					Toast_widget.newToast("哎呀，网络出问题咯~",MainActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dispatches clicks by view id. Account buttons act on the current step, page buttons act on
	 * index, and several buttons that open another screen call initLocData to reset the address
	 * field.
	 */
	@Override
	public void onClick(View v) {
		Message msg = new Message();
		switch (v.getId()) {
		/*
		 * 底部导航栏按钮
		 */
		case R.id.rl_main_buttom_0:
		{
			// Goods page: refreshes gifts with type 1, marks the bottom guide as shown, schedules
			// message 40 to stop the goods hint after 3000 ms, then moves the flipper. From home
			// it steps back one child; from search it steps forward, wrapping from the last child
			// to the first.
			giftsList.clear();
			WeMentApplication.GiftsList.clear();
			initialGiftsData("1");
			
			ivTishiMainButtom0.setVisibility(View.GONE);
			logMessage.edit().putBoolean("show_guide_main_buttom", true).commit();
			animButtomTishi.stop();
			
			Message msg1 = new Message();
			msg1.what = 40;
			myHandler.sendMessageDelayed(msg1, 3000);

			ivMainButtom0.setBackgroundResource(R.drawable.btn_main_goods_on);
			ivMainButtom1.setBackgroundResource(R.drawable.btn_main_home_nor);
			ivMainButtom2.setBackgroundResource(R.drawable.btn_main_search_nor);

			if(index == 1){
				mainVF.setInAnimation(this.slideRightOut);
				mainVF.setOutAnimation(this.slideRightIn);
				mainVF.showPrevious();
				index=index-1;
			}else if(index == 2){
				mainVF.setInAnimation(this.slideRightOut);
				mainVF.setOutAnimation(this.slideRightIn);
				mainVF.showNext();
				index = 0;
			}
			break;
		}
		// Home page: back one child from search, forward one from goods; nothing moves when home
		// is already shown.
		case R.id.rl_main_buttom_1:
			ivMainButtom0.setBackgroundResource(R.drawable.btn_main_goods_nor);
			ivMainButtom1.setBackgroundResource(R.drawable.btn_main_home_on);
			ivMainButtom2.setBackgroundResource(R.drawable.btn_main_search_nor);

			if(index == 2){
				mainVF.setInAnimation(this.slideRightOut);
				mainVF.setOutAnimation(this.slideRightIn);
				mainVF.showPrevious();
				index = index - 1;
			}else if(index == 0){
				mainVF.setInAnimation(this.slideLeftIn);
				mainVF.setOutAnimation(this.slideLeftOut);
				mainVF.showNext();
				index = index + 1;
			}
			break;
		// From goods, showPrevious wraps from the first child to the last, which is why index
		// jumps from 0 to 2.
		case R.id.rl_main_buttom_2:
			ivMainButtom0.setBackgroundResource(R.drawable.btn_main_goods_nor);
			ivMainButtom1.setBackgroundResource(R.drawable.btn_main_home_nor);
			ivMainButtom2.setBackgroundResource(R.drawable.btn_main_search_on);

			if(index == 0){
				mainVF.setInAnimation(this.slideLeftIn);
				mainVF.setOutAnimation(this.slideLeftOut);
				mainVF.showPrevious();
				index = 2;
			}else if(index == 1){
				mainVF.setInAnimation(this.slideLeftIn);
				mainVF.setOutAnimation(this.slideLeftOut);
				mainVF.showNext();
				index = index + 1;
			}
			break;
			
		// The scheduler exists only when there were two or more notices, so it is shut down only
		// then.
		case R.id.rl_main_fl_close:
			mainNoteFl.setVisibility(View.GONE);
			if (WeMentApplication.ntList.size() > 1) {
				scheduledExecutorService.shutdownNow();
			}
			break;
		// Saves the current coordinates as the last ones and zeroes the current ones. Before two
		// attempts, it restarts the location client with a 10 s NextTimeOutCount. After two
		// attempts, the first tap opens LocDialog for manual entry, and inputSelf stops it opening
		// again. address is cleared at the end, so the timer only ends on a new address.
		case R.id.et_main_where:
			tracker.sendEvent(Constants.PATH+"/index1/location", "index1_location", "index1_location", null);
			
			//把当前经纬度保存为上次定位的经纬度，并清空当前经纬度
			double lat = WeMentApplication.currentLat;
			double lng = WeMentApplication.currentLng;
			WeMentApplication.lastLat = lat;
			WeMentApplication.lastLng = lng;
			
			WeMentApplication.currentLat = 0;
			WeMentApplication.currentLng = 0;
			
			if (locCount >= 2) {//判断是否已手动获取过位置，若已定位过则弹窗输入位置
				if (!inputSelf) {
					LocDialog();
					inputSelf = true;
				}
			}else{//首次手动获取位置
				mainWhere.setEnabled(false);
				mainWhere.setText("位置获取中");

				ivmainWhere.startAnimation(anim);
				
				    mLocClient.stop();
					mLocClient.start();
				
				//开启定位CountDownTimer，设置获取位置的timeout
				nextTimeOutCount = new NextTimeOutCount(10000,1000);
				nextTimeOutCount.start();
				
			}
			address = "";
			
			break;
		case R.id.iv_main_wifi:
		{
			tracker.sendEvent(Constants.PATH+"/index1/freewifi", "index1_freewifi", "index1_freewifi", null);
			
			Intent intent = new Intent(this,FreeWifiActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide);
			
			initLocData();
			break;
		}
		// Without a network only a toast shows. A known profile opens MyInfoActivity directly;
		// otherwise the profile is loaded with mode 1.
		case R.id.iv_main_icon:
			tracker.sendEvent(Constants.PATH+"/index1/headportrait", "index1_headportrait", "index1_headportrait", null);//头像图片
			if (!OtherHelper.getNetWorkStatus(context)) {
				Toast.makeText(context, "网络异常，请检查当前网络", Toast.LENGTH_SHORT).show();
			}else if(userInfo != null){
				Intent intent1 = new Intent(this,MyInfoActivity.class);
				intent1.putExtra("userInfo", userInfo);
				startActivity(intent1);
				
				initLocData();
			}else{
				new LoadUserMessage().execute(phoneNum,context,myHandler,"1");//获取个人信息
			}
			break;
		// Plays the beep only in normal ringer mode and locks the button until message 10 after
		// 1000 ms. It then either reloads labels, when the fix has moved more than 500 from the
		// last one, or shows the next window of twelve.
		case R.id.rl_main_magic_change:
			tracker.sendEvent(Constants.PATH+"/index1/changegroup", "index1_changegroup", "index1_changegroup", null);
			
			initLocData();
			
			//获取系统音频管理器
			AudioManager audioService = (AudioManager) this.getSystemService(
					this.AUDIO_SERVICE);
			
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
			{
				playBeepFlag = false;
			}else {
				playBeepFlag = true;
			}
			
			if (playBeepFlag&&mediaPlayer!=null) {
				mediaPlayer.start();
			}
			
			magicChangeRl.setEnabled(false);
			animMagicChange.start();
			
			//如果本次定位距离比上次定位相距500米以上则重新请求数据
			double distance=OtherHelper.getDistance(WeMentApplication.currentLng, WeMentApplication.currentLat,
					WeMentApplication.lastLng, WeMentApplication.lastLat);
			
			// The current coordinates become the last ones before loadLabel, so the next change is
			// measured from this fix. loadLabel resets the window to 0..11 on success.
			if (distance>500) {
				Log.i("MainActivity", "距离超过500米重新请求数据");
				labelDataList.clear();
				
				pageDataList.clear();
				WeMentApplication.lastLat = WeMentApplication.currentLat;
				WeMentApplication.lastLng = WeMentApplication.currentLng;
				loadLabel();
			}else {
			// With 30 labels the windows run 0..11, 12..23 and 24..29 (endNum clamped). Then
			// startNum 36 is past the end and the window wraps to 0..11. refurbishLableData clamps
			// endNum again for lists shorter than twelve.
			startNum+=12;
			endNum+=12;
			if (endNum >= labelDataList.size()-1) {//如果数量不足12项则显示全部
				endNum = labelDataList.size()-1;
			}
			
			if (startNum>=labelDataList.size()) {
				startNum = 0;
				endNum = 11;
			}
			
			 // The grid sliding in gets the new window while the other slides out, so the two
			 // grids alternate on every change.
			 if (gvTag) {//当gv为TRUE的时候，显示当前gridview并更新数据
				
				 pageDataList.clear();
				 
				refurbishLableData();
					
					searchTagAdapter.setData(pageDataList);
				    searchTagAdapter.notifyDataSetChanged();
				
				gridViewHotTag.startAnimation(MyAnimations.getRightInAnimation(width,600));
				gridViewHotTagRight.startAnimation(MyAnimations.getLeftOutAnimation(width,600));
				
				gridViewHotTag.setVisibility(View.VISIBLE);
				gridViewHotTagRight.setVisibility(View.GONE);
				
				gvTag = false;
			}else{//当gv为FALSE的时候，显示当前gridview并更新数据
				
				 pageDataList.clear();
				 
				 refurbishLableData();
					
				searchTagRightAdapter.setData(pageDataList);

				searchTagRightAdapter.notifyDataSetChanged();
				
				gridViewHotTag.startAnimation(MyAnimations.getLeftOutAnimation(width,600));
				gridViewHotTagRight.startAnimation(MyAnimations.getRightInAnimation(width,600));
				
				gridViewHotTagRight.setVisibility(View.VISIBLE);
				gridViewHotTag.setVisibility(View.GONE);
				
				gvTag = true;
			}
			}
			msg.what = 10;
			myHandler.sendMessageDelayed(msg, 1000);
			
			break;
			
			/*
			 * 注册/登陆切换
			 */
		case R.id.tv_login_reg:
			
			// Switches between login and the account panels. From login it opens registration step
			// 1 with a reset code button; from registration or password reset it returns to login.
			// Each path disables the buttons and posts a 600 ms message that hides the panel left
			// behind.
			if (step==1) {//登陆界面跳转到注册界面
				
				step = 2;
				
				// cancel followed by onFinish resets the code button's label and enables it,
				// dropping any countdown left from an earlier visit.
				mCount.cancel();
				mCount.onFinish();
				
				tracker.sendView(Constants.PATH+"/setting/publish/register");//点击注册
				
				regUpRl.setVisibility(View.VISIBLE);
				isShowRegister1(true);
				isShowRegister2(false);
				loginUpRl.startAnimation(MyAnimations.getLeftOutAnimation(width,600));
				regUpRl.startAnimation(MyAnimations.getRightInAnimation(width,600));
			
				isButtonEnable(false);
				
				msg = new Message();
				msg.what = 13;
				myHandler.sendMessageDelayed(msg, 600);
				
				loginBtn.setText(R.string.next_step);
				
				regTv.setText(R.string.login);
				
				loadingLine1Iv.setVisibility(View.GONE);
				loadingRl.setVisibility(View.GONE);
				
				transparentTitleRl.setVisibility(View.VISIBLE);
			}else if(step == 2||step==3){//注册界面跳转到登陆界面
				step = 1;
				regUpRl.startAnimation(MyAnimations.getLeftOutAnimation(width,600));
				loginUpRl.startAnimation(MyAnimations.getRightInAnimation(width,600));
				
				isShowLogin(true);
				
				isButtonEnable(false);
				
				msg = new Message();
				msg.what = 14;
				myHandler.sendMessageDelayed(msg, 600);
				
				regTv.setText(R.string.reg);
				
				lastBtn.setVisibility(View.GONE);
				
				loginBtn.setText(R.string.login);
			}else if(step==4||step==5){//忘记密码跳转到登陆界面
				
				step=1;
				
				isShowLogin(true);
				
				isButtonEnable(false);
				
				passwordUpRl.startAnimation(MyAnimations.getLeftOutAnimation(width,600));
				loginUpRl.startAnimation(MyAnimations.getRightInAnimation(width,600));
				
				regTv.setText(R.string.reg);
				
				lastBtn.setVisibility(View.GONE);
				
				loginBtn.setText(R.string.login);
				
				msg = new Message();
				msg.what = 15;
				myHandler.sendMessageDelayed(msg, 600);
			}
			
			break;
		// With no stored TencentWeibo user id, the platform's authorization runs, and its callback
		// saves the id and avatar before CheckQQLoginData checks the account. With a stored id, a
		// dialog offers reuse or a new authorization.
		case R.id.iv_login_qq_weibo:
			//腾讯微博登录
			
			ThirdLoginType = 3;
			ShareSDK.initSDK(context);//初始化ShareSDK
			String tokenQQWeibo = ThirdLoginToken.getString("qqWeiboUserId", null);//获取用户id
			String nickName;
			
			if (tokenQQWeibo == null) {
				Platform qqWeibo = ShareSDK.getPlatform(this, "TencentWeibo");
				qqWeibo.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						
					}
					
					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						JsonUtils ju = new JsonUtils();
						String json = ju.format(ju.fromHashMap(arg2)); // 返回值为HashMap<String,Object>
						System.out.println("json-->:"+json); 
						arg0.getDb().getToken();
						qqWeiboUserId = arg0.getDb().getUserId();
						String nickname = arg0.getDb().get("nickname");//获取昵称
						arg0.removeAccount();
						qqWeiboImageUrl = (String) arg2.get("head")+"/100";
						logMessage.edit().putString("qweiboid", qqWeiboUserId).commit();//保存登陆用户的id
						logMessage.edit().putString("nickname1", nickname).commit();
						ThirdLoginToken.edit().putString("qqWeiboImageUrl", qqWeiboImageUrl).commit();
						ThirdLoginToken.edit().putString("qqWeiboUserId", qqWeiboUserId).commit();
						
						flag="qqWeibo";
						new CheckQQLoginData().execute(qqWeiboUserId,context,myHandler,nickname,flag);
						
						System.out.println(nickname);
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
						
					}
				});
				qqWeibo.showUser(null);
			}else{
				nickName = logMessage.getString("uid", null);
				weiboBindedDialog("qqweibo", nickName, tokenQQWeibo);
				
			}
			break;
		// Same pattern for QZone, but only after a network check; the stored id is read from
		// qq_login_id.
		case R.id.iv_login_qq:
			ThirdLoginType = 2;
			
			if (!OtherHelper.getNetWorkStatus(context)) {
				Toast.makeText(context, "网络异常，请检查当前网络", Toast.LENGTH_SHORT).show();
			}else{
				isClickedQQLogin = true;
				
				ShareSDK.initSDK(context);//初始化ShareSDK
				
				String tokenQQ = ThirdLoginToken.getString("qq_login_id", null);//获取用户id
				
				if (tokenQQ == null) {
					
					Platform qq = ShareSDK.getPlatform(this, "QZone");
					
					
					final Platform plat = ShareSDK.getPlatform(this, "QZone");
					plat.SSOSetting(true);
					plat.setPlatformActionListener(new PlatformActionListener() {
						
						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							System.out.println("--onError--"+plat.getDb().getUserId());
							
						}
						
						@Override
						public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
							qqImageUrl = (String) res.get("figureurl_qq_2");
							qqLoginOpenID = plat.getDb().getUserId();
							String qqNickName = plat.getDb().get("nickname");
							plat.getDb().removeAccount();
							logMessage.edit().putString("qq_login_id", qqLoginOpenID).commit();//保存登陆用户的id
							logMessage.edit().putString("nickname1", qqNickName).commit();
							ThirdLoginToken.edit().putString("qq_login_id", qqLoginOpenID).commit();
							ThirdLoginToken.edit().putString("qqImageUrl", qqImageUrl).commit();
							flag="qq";
							new CheckQQLoginData().execute(qqLoginOpenID,context,myHandler,qqNickName,flag);
						}
						
						@Override
						public void onCancel(Platform arg0, int arg1) {
							
						}
					});
					plat.showUser(null);//获取回调信息
					
					
				}else{
					
					
					nickName = logMessage.getString("uid", null);
					weiboBindedDialog("qq", nickName, tokenQQ);
					
				}
			}
			break;
			
		// Same pattern for the SinaWeibo platform, keyed by the stored sinaweiboid.
		case R.id.iv_login_sina:
			
			ThirdLoginType = 1;
			ShareSDK.initSDK(context);
			
			String tokenSina = ThirdLoginToken.getString("sinaweiboid", null);
			String nickName1;
			
			
			if (tokenSina == null) {
				
				Platform sinaWeibo = ShareSDK.getPlatform(this, "SinaWeibo");
				sinaWeibo.SSOSetting(true);
				
				sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						
					}
					
					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						JsonUtils ju = new JsonUtils();
						String json = ju.format(ju.fromHashMap(arg2)); // 返回值为HashMap<String,Object>
						System.out.println("json-->:"+json); 
						arg0.getDb().getToken();
						sinaUserId = arg0.getDb().getUserId();
						String nickname = arg0.getDb().get("nickname");
						sinaImageUrl = (String) arg2.get("avatar_hd")+"/100";
						Log.e("TAG", "nickname-->:"+nickname);
						
						arg0.removeAccount();
						logMessage.edit().putString("sinaweiboid", sinaUserId).commit();//保存登陆用户的id
						logMessage.edit().putString("nickname1", nickname).commit();
						ThirdLoginToken.edit().putString("sinaweiboid", sinaUserId).commit();
						ThirdLoginToken.edit().putString("sinaImageUrl", sinaImageUrl).commit();
						flag="sinaWeibo";
						
						new CheckQQLoginData().execute(sinaUserId,context,myHandler,nickname,flag);
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
						
					}
				});
				sinaWeibo.showUser(null);//获取回调信息
			}else{
				nickName1 = logMessage.getString("uid", null);
				weiboBindedDialog("sina", nickName1, tokenSina);
			}
			break;
			/*
			 * 点击登陆
			 */
		case R.id.btn_login_login:
			// The same button submits what the current step needs: login at 1, the code check at 2
			// and 4, registration at 3 and the new password at 5. Other steps do nothing.
			if (step==1) {
				
				tracker.sendEvent(Constants.PATH+"/setting/publish/login", "setting_publish_login", "setting_publish_login", null);//点击登陆
				
				logProcess();
			}else if(step==2){
				// The checks run in order and only the first failure is shown: policy accepted,
				// phone present, code present, phone of 11 characters starting with 13, 145, 147,
				// 15 or 18, and a code of exactly 6 characters. For example 14512345678 passes and
				// 14612345678 is rejected.
				String phoneTemp2 = phoneEt.getText().toString();
				if(!wifiPolicyCb.isChecked()){
					Toast_widget.newToast(R.string.wifi_connect_policy_unaccept,
							MainActivity.this);
				}else if (phoneTemp2.length() == 0) {
					Toast_widget.newToast(R.string.please_input_phone,
							MainActivity.this);
					phoneEt.requestFocus();
				}else if (regCodeEt.getText().length() == 0) {
					Toast_widget.newToast(R.string.please_input_verification_code,
							MainActivity.this);
				}else if (!(phoneTemp2.length() == 11
						&& (phoneTemp2.startsWith("13") || phoneTemp2.startsWith("147")
								|| phoneTemp2.startsWith("145") || phoneTemp2.startsWith("15") || phoneTemp2
								.startsWith("18")))) {
					Toast_widget.newToast(R.string.phone_wrong_please_angin,
							MainActivity.this);
					phoneEt.setText("");
					phoneEt.requestFocus();
				}else if (regCodeEt.getText().length()!=6){
					Toast_widget.newToast(R.string.code_wrong_please_again,
							MainActivity.this);
					regCodeEt.setText("");
					regCodeEt.requestFocus();
				}else {
					loading.setVisibility(View.VISIBLE);
					
					code = regCodeEt.getText().toString();
					loginBtn.setEnabled(false);
					
					new codeLoader().execute();
				}
				
			}else if(step==3){
				
				tracker.sendEvent(Constants.PATH+"/setting/publish/register/submit", "setting_publish_register_submit", "setting_publish_register_submit", null);//提交注册
				
				//请求注册流程
				userRegister();
			}else if(step==4){
				newPwdEt.setVisibility(View.VISIBLE);
				// Same checks as registration, without the policy box, on the reset fields.
				String phoneTemp3 = pwsPhoneEt.getText().toString();
				if (phoneTemp3.length() == 0) {
					Toast_widget.newToast(R.string.please_input_phonenumber,
							MainActivity.this);
					pwsPhoneEt.requestFocus();
				}else if (pwdCodeEt.getText().length() == 0) {
					Toast_widget.newToast(R.string.please_input_verification_code,
							MainActivity.this);
				}else if (!(pwsPhoneEt.getText().length() == 11
						&& (phoneTemp3.startsWith("13") || phoneTemp3.startsWith("147")
								|| phoneTemp3.startsWith("145") || phoneTemp3.startsWith("15") || phoneTemp3
								.startsWith("18")))) {
					Toast_widget.newToast(R.string.phonenumber_wrong_please_angin,
							MainActivity.this);
					pwsPhoneEt.setText("");
					pwsPhoneEt.requestFocus();
				}else if (pwdCodeEt.getText().length()!=6){
					Toast_widget.newToast(R.string.code_wrong_please_again,
							MainActivity.this);
					pwdCodeEt.setText("");
					pwdCodeEt.requestFocus();
				}else{
					loading.setVisibility(View.VISIBLE);
					
					code = pwdCodeEt.getText().toString();
					loginBtn.setEnabled(false);
					
					new codeLoader().execute();
				}
			}else if (step==5) {
				// Needs at least 6 characters. The phone comes from phonenum6, saved when the
				// reset code was requested and checked.
				if (newPwdEt.getText().length() < 6) {
					Toast_widget.newToast(R.string.password_length_rule,
							MainActivity.this);
					newPwdEt.requestFocus();
				}else {
					newPassword = newPwdEt.getText().toString();
					
					phoneNum6= logMessage.getString("phonenum6",null);
					
					new resetPwdLoader().execute();
					break;
				}
			}
			break;
			/*
			 * 上一步按钮
			 */
		case R.id.btn_main_last_step:
			// Steps back from registration step 2 to step 1: resets the code countdown and field,
			// slides step 1 back in, and message 18 hides step 2 after 600 ms. The reset flow does
			// the same from step 5 to 4 with message 17.
			if (step==3) {
				step = 2;
				//取消计时器，重置选项
				mCount.cancel();
				mCount.onFinish();
				
				regCodeEt.setText("");
				
				lastBtn.setVisibility(View.GONE);
				
				regUpStep2Ll.setVisibility(View.VISIBLE);
				isShowRegister1(true);
				
				regUpStep1Ll.startAnimation(MyAnimations.getLeftInAnimation(width,600));
				regUpStep2Ll.startAnimation(MyAnimations.getRightOutAnimation(width,600));
			
				isButtonEnable(false);
				
				Message msg1 = new Message();
				msg1.what = 18;
				myHandler.sendMessageDelayed(msg1, 600);
				
				loginBtn.setText(R.string.next_step);
				
			}else if (step==5) {
				step = 4;
				
				//取消计时器，重置选项
				mpwdCount.cancel();
				mpwdCount.onFinish();
				
				pwdCodeEt.setText("");
				
				isShowPassword1(true);
				lastBtn.setVisibility(View.GONE);
				
				passwordUpStep2Ll.setVisibility(View.VISIBLE);
				passwordUpStep1Ll.startAnimation(MyAnimations.getLeftInAnimation(width,600));
				passwordUpStep2Ll.startAnimation(MyAnimations.getRightOutAnimation(width,600));
				
				isButtonEnable(false);
				
				msg = new Message();
				msg.what = 17;
				myHandler.sendMessageDelayed(msg, 600);
				
				loginBtn.setText(R.string.next_step);
			}
			
			break;
			
			/*
			 * treasure
			 */
		case R.id.iv_main_goods_frist:   //进入集宝贝页面
			//清空礼品列表
			giftsList.clear();
			WeMentApplication.GiftsList.clear();
			// A 700 ms double-tap guard stops duplicate gift requests. initialGiftsData with type
			// 2 ends in message 46, which opens the gift screen or the empty one.
			if (!ClickTimeSpanUtil.isFastDoubleClickForAlbum(700)) {
				initialGiftsData("2");
			}
			break;
		case R.id.btn_main_goods_start: //点击开始寻宝
			// The first start opens GuideActivity and records that the guide was shown; later
			// starts go straight to TreasureHuntActivity.
			if (!ClickTimeSpanUtil.isFastDoubleClick()) {
				//判断玩法介绍guide有没有显示
				boolean isShowedPlayGuide = logMessage.getBoolean("show_play_guide", false);
				if (isShowedPlayGuide) {
					Intent treasureIntent = new Intent(this,TreasureHuntActivity.class);
					startActivity(treasureIntent);
					overridePendingTransition(R.anim.slide_up_in, R.anim.slide);
				}else {
					logMessage.edit().putBoolean("show_play_guide", true).commit();
					
					Intent treasureIntent = new Intent(this,GuideActivity.class);
					treasureIntent.putExtra("guidetype", "first");
					startActivity(treasureIntent);
					overridePendingTransition(R.anim.slide_up_in, R.anim.slide);
				}
				
				initLocData();
			}
			break;
			/*
			 * 跳转到忘记密码界面
			 */
		case R.id.tv_login_forget_password:
			// Acts only from the login panel. It opens reset step 1 with a cleared code field and
			// a reset countdown, and message 13 hides the login panel after 600 ms.
			if (step==1) {
				step = 4;
				
				pwdCodeEt.setText("");
				
				mpwdCount.cancel();
				mpwdCount.onFinish();
				
				isShowPassword1(true);
				isShowPassword2(false);
				
				isButtonEnable(false);
				
				loginUpRl.startAnimation(MyAnimations.getLeftOutAnimation(width,600));
				passwordUpRl.startAnimation(MyAnimations.getRightInAnimation(width,600));
				
				msg = new Message();
				msg.what = 13;
				myHandler.sendMessageDelayed(msg, 600);
				
				loginBtn.setText(R.string.next_step);
				
				regTv.setText(R.string.login);
				
				loadingLine1Iv.setVisibility(View.GONE);
				loadingRl.setVisibility(View.GONE);
				
				transparentTitleRl.setVisibility(View.VISIBLE);
			}
			break;
			/*
			 * 得到 忘记免费wifi密码的验证码
			 */
		case R.id.btn_password_get_verifycode:
			// After validation the phone is saved as phonenum6, and the button is locked by the 60
			// s countdown before the request starts. messageLoader reads step 4 to choose the
			// reset-code request.
			if (step == 4) {
				String pwdphoneTemp=pwsPhoneEt.getText().toString();
				if (pwdphoneTemp.length() == 0) {
					Toast_widget.newToast(R.string.please_input_phonenumber_password,
							MainActivity.this);
					pwsPhoneEt.requestFocus();
				}else if (!(pwdphoneTemp.length() == 11
						&& (pwdphoneTemp.startsWith("13") || pwdphoneTemp.startsWith("147")
								|| pwdphoneTemp.startsWith("145") || pwdphoneTemp.startsWith("15") || pwdphoneTemp
								.startsWith("18")))) {
					Toast_widget.newToast(R.string.phonenumber_wrong_please_angin_password,
							MainActivity.this);
					pwsPhoneEt.setText("");
					pwsPhoneEt.requestFocus();
				}else if (!OtherHelper.getNetWorkStatus(context)) {
					Toast_widget.newToast("网络异常，请稍后再试",MainActivity.this);
				}else {
					phoneNum6 = pwsPhoneEt.getText().toString();
					logMessage.edit().putString("phonenum6", phoneNum6).commit();
				    
				    pwdgetCodeBtn.setEnabled(false);
				    mpwdCount.start();
				    
				    loading.setVisibility(View.VISIBLE);
					
					new messageLoader().execute();
				}
			}
			break;
			
			/*
			 * 注册得到验证码
			 */
		case R.id.btn_register_get_verifycode:
			// Same flow for registration. The phone is saved as phonenum2, and messageLoader reads
			// step 2 to choose the registration-code request.
			if (step == 2) {
				String phoneTemp=phoneEt.getText().toString();
				if (phoneTemp.length() == 0) {
					Toast_widget.newToast(R.string.please_input_phone,
							MainActivity.this);
					phoneEt.requestFocus();
					
				} else if (!(phoneTemp.length() == 11
						&& (phoneTemp.startsWith("13") || phoneTemp.startsWith("147")
								|| phoneTemp.startsWith("145") || phoneTemp.startsWith("15") || phoneTemp
								.startsWith("18")))) {
					Toast_widget.newToast(R.string.phone_wrong_please_angin,
							MainActivity.this);
					phoneEt.setText("");
					phoneEt.requestFocus();
					
				}else if (!OtherHelper.getNetWorkStatus(context)) {
					Toast_widget.newToast("网络异常，请稍后再试",MainActivity.this);
				}else {
					phoneNum2 = phoneEt.getText().toString();
					logMessage.edit().putString("phonenum2", phoneNum2).commit();
					
				    loading.setVisibility(View.VISIBLE);
				    getCodeBtn.setEnabled(false);
				    
				    mCount.start();
					
					new messageLoader().execute();
				    
					
				}
			}
			break;
			
			/*
			 * 查看协议
			 */
		case R.id.btn_register_use_policy:
			Intent intent1 = new Intent(context,UsePolicyActivity.class);
			intent1.putExtra("policytype", "register");
			startActivity(intent1);
			
			break;
			/*
			 * 添加头像
			 */
		case R.id.iv_register_photo:
			// Tells the option chooser whether a photo already exists. Its BUTTON_BACK_CODE result
			// goes to handlerSelectResult.
			boolean hasBitmap = bitmap == null ? false : true;
			Intent intent= new Intent();
		    intent.putExtra("hasBitmap", hasBitmap);
		    intent.setClass(this,DialogListActivity.class);
		    startActivityForResult(intent, BUTTON_PRESS_CODE);
			break;
			/*
			 * 搜索相关
			 */
		case R.id.btn_search_cancel:
			// Leaves search typing. step returns to 6 so flings work again, the mode resets to
			// shop, and the keyboard and suggestion views are hidden.
			tracker.sendEvent(Constants.PATH+"/index2/refer/cancel", "index2_refer_cancel", "index2_refer_cancel", null);
			
			step=6;
			
			mainButtomLl.setVisibility(View.VISIBLE);
			
			searchLabelDataList.clear();
			searchType = "shop";
			shopSearchBtn.setBackgroundResource(R.drawable.btn_tab2);
			lableSearchBtn.setBackgroundResource(R.drawable.transparent);
			InputMethodManager immSearch=(InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			if (immSearch != null) {
				immSearch.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
			}
			
			searchTv.setVisibility(View.VISIBLE);
			noSearchResult.setVisibility(View.GONE);
			searchEt.setVisibility(View.GONE);
			searchCancelBtn.setVisibility(View.GONE);
			searchEt.setText("");
			
			searchGv.setVisibility(View.VISIBLE);
			searchButtonRl.setVisibility(View.GONE);
			searchTopRl.setBackgroundResource(R.drawable.transparent);
			break;
		case R.id.iv_search_del:
			searchEt.setText("");
			noSearchResult.setVisibility(View.GONE);
			searchLabelDataList.clear();
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
			break;
		// step 7 stops page flings while typing, since onFling only acts at step 6. The bottom bar
		// is hidden and the keyboard shown.
		case R.id.tv_search_input:
			step=7;
			
			mainButtomLl.setVisibility(View.GONE);
			
			searchTv.setVisibility(View.GONE);
			searchEt.setVisibility(View.VISIBLE);
			searchCancelBtn.setVisibility(View.VISIBLE);
			searchButtonRl.setVisibility(View.VISIBLE);
			searchGv.setVisibility(View.GONE);
			searchTopRl.setBackgroundResource(R.color.green_title);
			
			searchEt.setFocusable(true);
			searchEt.setFocusableInTouchMode(true);
			searchEt.requestFocus();
			
			InputMethodManager imm1=(InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
			imm1.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.btn_search_suggestion_shop:
			tracker.sendEvent(Constants.PATH+"/index2/refer/searchshop", "index2_refer_searchshop", "index2_refer_searchshop", null);
			
			// Switching mode re-runs the search with the current text. Here the text is only
			// trimmed, so inner spaces stay, unlike the per-keystroke search.
			if (!searchType.equals("shop")) {
				searchType = "shop";
				shopSearchBtn.setBackgroundResource(R.drawable.btn_tab2);
				lableSearchBtn.setBackgroundResource(R.drawable.transparent);
				
				String searchWords=searchEt.getText().toString().trim();
				searchShapList(searchWords);
			}
			break;
		case R.id.btn_search_suggestion_lable:
			tracker.sendEvent(Constants.PATH+"/index2/refer/searchlabel", "index2_refer_searchlabel", "index2_refer_searchlabel", null);
			
			if (!searchType.equals("label")) {
				searchType = "label";
				shopSearchBtn.setBackgroundResource(R.drawable.transparent);
				lableSearchBtn.setBackgroundResource(R.drawable.btn_tab2);
				
				String searchWords=searchEt.getText().toString().trim();
				serarchLabelList(searchWords);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs QZone authorization without looking at stored ids; the dialog's switch-account button
	 * uses it. Its callback does the same saving and account check as the first QQ login in
	 * onClick.
	 */
	public void QQBerifierLoad() {
		ShareSDK.getPlatform(this, "QZone");
		final Platform QQ = ShareSDK.getPlatform(this, "QZone");
		QQ.SSOSetting(true);
		QQ.setPlatformActionListener(new PlatformActionListener() {

			public void onError(Platform arg0, int arg1, Throwable arg2) {
				System.out
						.println("--onError--" + QQ.getDb().getUserId());
			}

			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				qqImageUrl = (String) res.get("figureurl_qq_2");
				qqLoginOpenID = plat.getDb().getUserId();
				String qqNickName = plat.getDb().get("nickname");
				plat.getDb().removeAccount();

				logMessage.edit().putString("qq_login_id", qqLoginOpenID)
						.commit();
				logMessage.edit().putString("nickname1", qqNickName)
						.commit();
				ThirdLoginToken.edit()
						.putString("qq_login_id", qqLoginOpenID).commit();
				ThirdLoginToken.edit().putString("qqImageUrl", qqImageUrl)
						.commit();
				flag = "qq";
				new CheckQQLoginData()
						.execute(qqLoginOpenID, context, myHandler,
								qqNickName, flag);
			}

			public void onCancel(Platform arg0, int arg1) {
			}

		});
		QQ.showUser(null);
	}

	/**
	 * TencentWeibo authorization used by the switch-account button. The callback saves the id and
	 * avatar and checks the account with flag qqWeibo.
	 */
	private void QWeiboBerifierLoad() {
		Platform qqWeibo = ShareSDK.getPlatform(MainActivity.this,
				"TencentWeibo");
		qqWeibo.setPlatformActionListener(new PlatformActionListener() {

			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				JsonUtils ju = new JsonUtils();
				String json = ju.format(ju.fromHashMap(res));
				System.out.println("json-->:" + json);
				platform.getDb().getToken();
				qqWeiboUserId = platform.getDb().getUserId();
				String nickname = platform.getDb().get("nickname");
				qqWeiboImageUrl = (String) res.get("head") + "/100";
				platform.getDb().removeAccount();
				logMessage.edit().putString("qweiboid", qqWeiboUserId)
						.commit();
				logMessage.edit().putString("nickname1", nickname).commit();
				ThirdLoginToken.edit()
						.putString("qqWeiboImageUrl", qqWeiboImageUrl)
						.commit();
				ThirdLoginToken.edit()
						.putString("qqWeiboUserId", qqWeiboUserId).commit();
				flag = "qqWeibo";
				// 此时QQweibo已经登录成功
				new CheckQQLoginData().execute(qqWeiboUserId, context,
						myHandler, nickname, flag);
				System.out.println(nickname);
			}

			public void onCancel(Platform arg0, int arg1) {
			}
		});

		qqWeibo.showUser(null);
	}

	/**
	 * SinaWeibo authorization used by the switch-account button, with the same saving and account
	 * check under flag sinaWeibo.
	 */
	private void BerifierLoad() {
		Platform weibo = ShareSDK.getPlatform(MainActivity.this, "SinaWeibo");
		weibo.SSOSetting(true);
		weibo.setPlatformActionListener(new PlatformActionListener() {

			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				JsonUtils ju = new JsonUtils();
				String json = ju.format(ju.fromHashMap(res));
				System.out.println("json-->:" + json);
				platform.getDb().getToken();
				sinaUserId = platform.getDb().getUserId();
				String nickname = platform.getDb().get("nickname");
				sinaImageUrl = (String) res.get("avatar_hd") + "/100";
				Log.e("TAG", "nickname-->:" + nickname);
				platform.getDb().removeAccount();
				logMessage.edit().putString("sinaweiboid", sinaUserId)
						.commit();
				logMessage.edit().putString("nickname1", nickname).commit();
				ThirdLoginToken.edit()
						.putString("sinaweiboid", sinaUserId).commit();
				ThirdLoginToken.edit()
						.putString("sinaImageUrl", sinaImageUrl).commit();
				flag = "sinaWeibo";
				new CheckQQLoginData().execute(sinaUserId, context,
						myHandler, nickname, flag);
			}

			public void onCancel(Platform arg0, int arg1) {
			}
		});

		weibo.showUser(null);
	}

	/**
	 * Offers reuse of a stored third-party account. The positive button runs authorization again;
	 * the negative one loads the stored id and avatar from ThirdLoginToken and checks the account
	 * directly. Any type other than sina or qqweibo is handled as QQ. The nickname sent is the
	 * activity's nickname field.
	 */
	private void weiboBindedDialog(String strWeiboType, String weiboNickName,
			String tokenSina) {

		if (strWeiboType.equals("sina")) {
			final CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
			builder.setTitle("提示");
			builder.setMessage("您已经绑定了微博帐号，是否用当前账号登录？");
			builder.setPositiveButton("换个帐号",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							BerifierLoad();
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("登录",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							flag = "sinaWeibo";
							sinaUserId = ThirdLoginToken.getString(
									"sinaweiboid", null);
							sinaImageUrl = ThirdLoginToken.getString(
									"sinaImageUrl", null);

							new CheckQQLoginData().execute(sinaUserId, context,
									myHandler, nickname, flag);
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else if (strWeiboType.equals("qqweibo")) {

			final CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
			builder.setTitle("提示");
			builder.setMessage("您已经绑定了微博帐号，是否用当前账号登录？");
			builder.setPositiveButton("换个帐号",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							QWeiboBerifierLoad();
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("登录",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							flag = "qqWeibo";
							qqWeiboUserId = ThirdLoginToken.getString(
									"qqWeiboUserId", null);
							qqWeiboImageUrl = ThirdLoginToken.getString(
									"qqWeiboImageUrl", null);
							logMessage.edit()
									.putString("qweiboid", qqWeiboUserId)
									.commit();

							new CheckQQLoginData().execute(qqWeiboUserId,
									context, myHandler, nickname, flag);
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			final CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
			builder.setTitle("提示");
			builder.setMessage("您已经绑定了QQ帐号，是否用当前账号登录？");
			builder.setPositiveButton("换个帐号",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							QQBerifierLoad();
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("登录",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							flag = "qq";
							qqLoginOpenID = ThirdLoginToken.getString(
									"qq_login_id", null);
							qqImageUrl = ThirdLoginToken.getString(
									"qqImageUrl", null);

							new CheckQQLoginData().execute(qqLoginOpenID,
									context, myHandler, nickname, flag);
							dialog.dismiss();
						}
					});
			builder.create().show();

		}
	}

	/**
	 * Checks in order: password present and at least 6 characters, avatar uploaded
	 * (imageReturnUrl, set by imageUploadProcess), and a nickname of 2 to 16 characters. The phone
	 * sent is phoneNum, as the code check last set it.
	 */
	private void userRegister() {

		if (regPasswordEt.getText().length() == 0) {
			Toast_widget.newToast(R.string.please_input_password,
					MainActivity.this);
			regPasswordEt.requestFocus();
		} else if (regPasswordEt.getText().length() < 6) {
			Toast_widget.newToast(R.string.password_rule, MainActivity.this);
			regPasswordEt.requestFocus();
		} else if (imageReturnUrl == null) {
			Toast_widget.newToast(R.string.icon_rule, MainActivity.this);
			regNickNameEt.requestFocus();
		} else if (regNickNameEt.getText().length() == 0) {
			Toast_widget.newToast(R.string.please_input_nickname,
					MainActivity.this);
			regNickNameEt.requestFocus();
		} else if (!(regNickNameEt.getText().length() >= 2 && regNickNameEt
				.getText().length() <= 16)) {
			Toast_widget.newToast(R.string.nickname_length_rule,
					MainActivity.this);
			regNickNameEt.requestFocus();
		} else {
			if (imageReturnUrl != null) {
				loading.setVisibility(View.VISIBLE);
				member.setPhoneNum(phoneNum);
				member.setFullName(regNickNameEt.getText().toString());
				pwd = regPasswordEt.getText().toString();
				member.setPassword(pwd);
				new RegisterLoader().execute();
			}

		}
	}

	/**
	 * Requires a user name of at least 2 characters, a password of at least 6 and a network. It
	 * starts the login only when none is running, and LogLoader clears isInLogin when done.
	 */
	public void logProcess() {
		String usserTemp = loginNameEt.getText().toString();
		if (usserTemp.length() == 0) {
			Toast_widget
					.newToast(R.string.please_input_user, MainActivity.this);
			loginNameEt.requestFocus();
		} else if (usserTemp.length() < 2) {
			Toast_widget.newToast(R.string.username_format_error,
					MainActivity.this);
			loginNameEt.requestFocus();
		} else if (loginPwdEt.getText().length() == 0) {
			Toast_widget.newToast(R.string.please_input_password,
					MainActivity.this);
			loginNameEt.requestFocus();
		} else if (loginPwdEt.getText().length() < 6) {
			Toast_widget.newToast(R.string.password_format_error,
					MainActivity.this);
			loginNameEt.requestFocus();
		} else if (!OtherHelper.getNetWorkStatus(context)) {
			Toast_widget.newToast("网络异常，请稍后再试", MainActivity.this);
		} else {
			if (!isInLogin) {
				loading.setVisibility(View.VISIBLE);
				isInLogin = true;
				startLoginIntent();
			}
		}
	}

	/**
	 * Reads the fields into member, which LogLoader sends, and disables the button until the
	 * result arrives.
	 */
	private void startLoginIntent() {
		password = loginPwdEt.getText().toString();
		phoneNum = loginNameEt.getText().toString();
		member = new MemberMessage(phoneNum, password);
		loginBtn.setEnabled(false);
		loading.setVisibility(View.VISIBLE);
		new LogLoader().execute();
	}

	/**
	 * Returns the reply's status as text, for example 200 becomes "200". It returns null for an
	 * empty or unparsable reply, or one without status, which codeLoader treats as a lost
	 * connection.
	 */
	protected String getReturnStatus(String message) {
		String checkResult = null;
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject jsob = new JSONObject(message);
				checkResult = jsob.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return checkResult;
	}

	/**
	 * Touches no child consumed also reach the gesture detector, and its result decides whether
	 * the activity consumes them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Handles the photo chain (option chooser, gallery, camera, crop) and the binding result, then
	 * always calls super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// BUTTON_PRESS_CODE paired with BUTTON_BACK_CODE is the only branch that reads the "photoStr"
		// extra; any other result for it is ignored.
		if (BUTTON_PRESS_CODE == requestCode && BUTTON_BACK_CODE == resultCode) {
			String photoStr = data.getExtras().getString("photoStr");
			Log.v("longbao", "点击照片，选择的内容-->" + photoStr);
			handlerSelectResult(photoStr);
		} else if (requestCode == Constants.GET_SYSTEM_PHOTOS && resultCode == RESULT_OK) {
			if (data == null) {
				Log.v("longbao", "data is null.");
			} else {
				String dataToString = data.getData().toString();
				String imageFilePath = "";
				// A content URI is resolved through the media data column of the first row. A file
				// URI is used only when it ends in jpg or png. Anything else leaves the path empty
				// and shows a toast.
				if (dataToString.contains("content")) {
					Log.v("longbao", "Image path " + data.getData());
					Uri uriTemp = Uri.parse(data.getData().toString());
					Cursor cursor = getContentResolver().query(uriTemp,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					// The path is taken from the data column of the first row of the query result.
					int column = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column >= 0 && cursor.moveToFirst()) {
						imageFilePath = cursor.getString(column);
					}
				} else if (dataToString.contains("file")) {
					if (dataToString.endsWith("jpg") || dataToString.endsWith("JPG")
							|| dataToString.endsWith("PNG")
							|| dataToString.endsWith("png")) {
						Log.v("longbao", "Image file path  " + data.getData());
						int start = dataToString.indexOf("///");
						imageFilePath = dataToString.substring(start + 2);
					}
				}
				Log.v("longbao", "final path==" + imageFilePath);
				if (TextUtils.isEmpty(imageFilePath)) {
					Toast_widget.newToast("照片为空", MainActivity.this);
				} else {

					Intent intent = new Intent(MainActivity.this,
							CropPictureActivity.class);
					intent.putExtra("headPath", imageFilePath);
					intent.putExtra("come", "MainActivity");
					startActivityForResult(intent, REQUEST_CODE_SAVE_PHOTO);
				}
			}
		} else if (requestCode == Constants.GET_SYSTEM_CAMERA
				&& resultCode == RESULT_OK) {
			// Reads the fixed file that GoToSystemCamera asked the camera to write through
			// EXTRA_OUTPUT.
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/ixinjiekou/image.jpg");
			String imagePath = file.getAbsolutePath();
			Intent intent = new Intent(MainActivity.this,
					CropPictureActivity.class);
			intent.putExtra("headPath", imagePath);
			intent.putExtra("come", "MainActivity");
			startActivityForResult(intent, REQUEST_CODE_SAVE_PHOTO);
		} else if (requestCode == REQUEST_CODE_SAVE_PHOTO
				&& resultCode == RESULT_OK) {

			// The cropped bytes are decoded, shown and uploaded at once. Any failure here,
			// including missing bytes, is caught and only logged.
			byte[] bmpByte = data.getByteArrayExtra("bitmap");
			try {

				bitmap = BitmapFactory.decodeByteArray(bmpByte, 0,
						bmpByte.length);
				registerPhoto.setVisibility(View.GONE);
				photoIv.setImageBitmap(bitmap);
				photoIv.setBackgroundResource(R.drawable.transparent);

				imageUploadProcess();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} else if (requestCode == 5
				&& resultCode == RESULT_OK) {
			// 绑定成功返回
			Log.i("MainActivity", "***绑定成功返回***");
			// Request 5 is BindingPhoneActivity from message 21. On success the saved nickname and
			// phone are reloaded, and the overlay slides away as in auto-login.
			step = 6;
			boolean isShowedGuide = logMessage.getBoolean(
					"show_guide_main_buttom", false);
			if (!isShowedGuide) {
				ivTishiMainButtom0.setVisibility(View.VISIBLE);
			} else {
				ivTishiMainButtom0.setVisibility(View.GONE);
			}
			tracker.sendView(Constants.PATH + "/index1");
			nickname = logMessage.getString("nickname", "");
			phoneNum = logMessage.getString("phonenum1", "");
			Animation llShowAnimation = AnimationUtils.loadAnimation(this,
					R.anim.slide_up_out);
			llShowAnimation.setFillAfter(true);
			transparentRl.startAnimation(llShowAnimation);
			transparentRl2.setVisibility(View.GONE);
			Message msg = new Message();
			msg.what = 12;
			myHandler.sendMessageDelayed(msg, 1000);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes the bounds first, then samples by width divided by 200, so the picture comes out
	 * about 200 px wide: 1000 px gives 5, and widths under 200 use 1. The decoder may round the
	 * sample size down to a power of two. The result is rotated by the file's recorded orientation
	 * into bitmap.
	 */
	private void showImageFromSysetemPhotos(String strPath) {
		String imageFilePath = strPath;

		try {
			BitmapDrawable drawable = (BitmapDrawable) photoIv.getDrawable();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = true;

			bitmap = null;
			bitmap = BitmapFactory.decodeFile(imageFilePath, options);
			// 按宽度缩放到约200像素
			int scale = (int) (options.outWidth / 200f);
			if (scale <= 0)
				scale = 1;
			Log.v("longbao", "---Scale is ----" + scale);
			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(imageFilePath, options);

			Log.v("longbao", "---width  is ----" + bitmap.getWidth());
			Log.v("longbao", "---height is ----" + bitmap.getHeight());

			degree = BitmapUtil.readPictureDegree(imageFilePath);
			Matrix matrix = new Matrix();
			matrix.setRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works only with mounted external storage. It creates the folder, removes the old capture and
	 * asks the camera to write straight to that file, which the GET_SYSTEM_CAMERA result then
	 * reads. When no camera app handles the intent, a toast is shown.
	 */
	public void GoToSystemCamera() {

		final String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(Environment.getExternalStorageDirectory()
						+ "/ixinjiekou/");
				if (!dir.exists()) {
					dir.mkdirs();
				}

				File jpgDir = new File(Environment.getExternalStorageDirectory()
						+ "/ixinjiekou/image.jpg");
				// The earlier capture is deleted so the file read for GET_SYSTEM_CAMERA can only come from
				// this capture.
				if (jpgDir.exists()) {
					jpgDir.delete();
				}

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				File f = new File(dir, "image.jpg");
				Uri uri = Uri.fromFile(f);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.putExtra(
						MediaStore.EXTRA_SIZE_LIMIT, false);
				startActivityForResult(intent, Constants.GET_SYSTEM_CAMERA);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.not_find_dir, Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(this, R.string.not_find_sdcard, Toast.LENGTH_LONG)
					.show();
		}
	}
	
	/**
	 * Matches the chosen text against the picopt array: entry 1 opens the camera, entry 2 the
	 * gallery, and entry 0 clears the current photo and frees its bitmap.
	 */
	private void handlerSelectResult(String selected) {
		String[] picOptions = context.getResources().getStringArray(
				R.array.picopt);
		if (picOptions[1].equals(selected)) {
			GoToSystemCamera();
		} else if (picOptions[2].equals(selected)) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, Constants.GET_SYSTEM_PHOTOS);
		} else if (picOptions[0].equals(selected)) {
			Log.v("picdebug", "handler selected---->" + selected);
			// 先清空bitmap
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
				photoIv.setImageBitmap(null);
				photoIv.setBackgroundResource(R.drawable.img_shai_tu);
			}
		}
	}

	/**
	 * Same two-pass decode as showImageFromSysetemPhotos, aimed at 640 px width: a 2592 px capture
	 * gives a sample size of 4. Any bitmap already shown in photoIv is recycled first.
	 */
	private void showImageFromCameradPicture() {
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/ixinjiekou/image.jpg");
		try {
			BitmapDrawable image = (BitmapDrawable) photoIv.getDrawable();// 这里必须加(BitmapDrawable)
			if ((image != null) && (image.getBitmap() != null)
					&& (!image.getBitmap().isRecycled())) {
				image.getBitmap().recycle();
			}
			// 至此，我们的就图片就释放了
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;

			options.inJustDecodeBounds = true; // 不为图片申请内存，只读取大小
			bitmap = BitmapFactory.decodeFile(f.toString(), options); // 只读取原始图像的尺寸

			// 按宽度 640 计算缩放比例
			int scale = (int) (options.outWidth / 640f);
			if (scale <= 0) {
				scale = 1;
			}
			Log.v("picdebug", "---Scale is ----" + scale);
			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeFile(f.toString(), options);
			Log.v("picdebug", "-22--width  is ----" + bitmap.getWidth());
			Log.v("picdebug", "-22--height is ----" + bitmap.getHeight());
			// 图像旋转
			degree = BitmapUtil.readPictureDegree(f.toString());
			Matrix matrix = new Matrix();
			matrix.setRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Picdebug", "Get picture Error");
		}
	}

	/**
	 * The contact button opens the dialer with the service number filled in; it does not place the
	 * call.
	 */
	private void showFreezenDoalog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("提示");
		alert.setMessage(R.string.account_freeze_prompt);
		alert.setPositiveButton("联系客服",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("tel:" + "400-000-0000");
						Intent it = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(it);
					}
				});
		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.create().show();
	}

	/**
	 * Encodes the installed version name the same way as the server's, so the two can be compared
	 * as longs.
	 */
	public Long getVersionLong() {
		String clientVersion = OtherHelper
				.getVersionName(context);
		return loadClientVersion(clientVersion);
	}

	/**
	 * Compresses bitmap as JPEG at quality 75 and posts it as the multipart part named image. Code
	 * 1 stores the returned URL in imageReturnUrl; any other code clears the photo and shows a
	 * toast. Loading is hidden in every reply path.
	 */
	private void imageUploadProcess() {
		try {
			RequestParams params = new RequestParams();
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
			byte[] data = bos.toByteArray();
			ByteArrayBody bab = new ByteArrayBody(data, "hello.jpg");
			reqEntity.addPart("image", bab);
			// 请求数据
			AsyncHttpClient client = new AsyncHttpClient();
			String urlStr = "http://open.service.example/apis/image/upload";
			client.post(this, urlStr, reqEntity, null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							loading.setVisibility(View.INVISIBLE);
							Log.e("TAG", "response--->:" + response);
							String code = "";
							if (!TextUtils.isEmpty(response)) {
								try {
									JSONObject jsonObj = new JSONObject(
											response);
									if (jsonObj.has("code")) {
										code = jsonObj.getString("code");
										if ("1".equals(code)) {
											imageReturnUrl = jsonObj
													.getString("message");
											Log.e("TAG", "imageReturnUrl-->:"
													+ imageReturnUrl);
										} else {
											photoIv.setImageBitmap(null);
											photoIv.setBackgroundResource(R.drawable.people_default_icon);
											Toast_widget.newToast("上传失败",
													MainActivity.this);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							loading.setVisibility(View.INVISIBLE);
							error.printStackTrace();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows LocDialogText with one confirm button. Confirming makes the field editable, clears it,
	 * hides the locate icon and forces the keyboard open.
	 */
	public void LocDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder
				.setMessage(LocDialogText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mainWhere.setFocusable(true);
						mainWhere.setFocusableInTouchMode(true);
						mainWhere.requestFocus();
						mainWhere.setEnabled(true);
						mainWhere.setText("");
						ivmainWhere.setVisibility(View.INVISIBLE);
						isbackKey = true;
						InputMethodManager im = (InputMethodManager) getSystemService("input_method");
						im.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
						dialog.dismiss();
					}
				});
		Dialog locDialog = customBuilder.create();
		locDialog.show();
		// Any dismissal other than the confirm button puts the address field back in its idle
		// state.
		locDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// 点击确定按钮后弹出框消失，isbackKey = true，不执行initLocData方法
				// 其他方式关闭弹出框，isbackKey = false，执行initLocData方法
				if (!isbackKey) {
					initLocData();
					isEditLoc = false;
				}
			}
		});
		customBuilder.setVa(width);
		customBuilder.setOnTouchOutside();
	}


	/**
	 * Starts the welcome-picture thread with the stored image_num ("-1" when none is stored) and
	 * myHandler. Message 34 is the case that stores a welcome URL and image_num.
	 */
	private void initImageView() {

		userInfos = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		oldImageNum = userInfos.getString("image_num", "-1");
		String urlStr = "http://open.service.example/apis/version?alias=aizai";
		DownloadWelcomeImageThread dlwThread = new DownloadWelcomeImageThread(
				urlStr, context, myHandler, oldImageNum);
		dlwThread.start();
	}

	/**
	 * Appends labelDataList[startNum..endNum], both ends inclusive, to pageDataList after clamping
	 * endNum to the last index, so callers clear pageDataList first. With 5 labels the window
	 * 0..11 becomes 0..4. An empty list gives endNum -1 and adds nothing.
	 */
	public void refurbishLableData() {
		if (endNum >= labelDataList.size() - 1) {
			endNum = labelDataList.size() - 1;
		}
		for (int i = startNum; i <= endNum; i++) {
			pageDataList.add(labelDataList.get(i));
		}
	}

	/**
	 * Listens for ACTION_CONNECT_STATE carrying a UserInfo extra. It clears the icon, hides the
	 * overlays, sets step 6 and sends message 3 after 1000 ms to locate and show the main page.
	 * onDestroy unregisters it.
	 */
	public void addObserver() {
		mBcReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (BCMsg.ACTION_CONNECT_STATE.equals(intent.getAction())) {
					mainIcon.setImageBitmap(null);
					Bundle bundle = intent.getExtras();
					userInfo = (UserInfo) bundle.getSerializable("userInfo");
					transparentRl.setVisibility(View.GONE);
					transparentRl2.setVisibility(View.GONE);
					step = 6;
					// 判断用户有没有看过第几个首页引导
					boolean isShowedGuide = logMessage.getBoolean(
							"show_guide_main_buttom", false);
					if (!isShowedGuide) {
						ivTishiMainButtom0.setVisibility(View.VISIBLE);
					} else {
						ivTishiMainButtom0.setVisibility(View.GONE);
					}
					Message msg = new Message();
					msg.what = 3;
					myHandler.sendMessageDelayed(msg, 1000);
					System.out.println(userInfo.nickName);
				}
			}

		};
		IntentFilter filterUnReadMsg = new IntentFilter(
				BCMsg.ACTION_CONNECT_STATE);
		registerReceiver(mBcReceiver, filterUnReadMsg);
	}

	/**
	 * Reply code 101 stores its msg in WeMentApplication.giftMsg. Code 100 provides the rewards
	 * array and, for type 1, starts the goods hint. A non-empty array replaces giftsList.
	 */
	public void initialGiftsData(final String type) {
		AsyncHttpClient client = new AsyncHttpClient();
		String urlStr = "http://open.service.example/apis/wetime/rewards?page=newrewards";
		client.get(urlStr, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// 解析数据
				JSONArray jsonGifts = null;
				if (!TextUtils.isEmpty(response)) {
					Log.v("TAG", "newrewards 列表-->:" + response);
					try {
						JSONObject jsonObj = new JSONObject(response);
						int code = jsonObj.getInt("code");
						if (code == 101) {
							giftMsg = jsonObj.getString("msg");
							if (giftMsg != null && giftMsg.length() > 0) {
								WeMentApplication.giftMsg = giftMsg;
							}
						} else if (code == 100) {
							jsonGifts = jsonObj.getJSONArray("rewards");
							Log.v("TAG", "JSONARRAY-->:" + jsonGifts);
							if (type.equals("1")) {
								animGoodsTishi.start();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// For type 2, any non-empty reply ends in message 46. Callers clear giftsList
					// first, so a reply without rewards leads to the empty screen.
					if (jsonGifts != null && jsonGifts.length() > 0) {
						Gson gson = new Gson();
						giftsList = gson.fromJson(jsonGifts.toString(),
								new TypeToken<LinkedList<Gifts>>() {
								}.getType());
						Log.v("TAG", "giftsList.size()" + giftsList.size());
						WeMentApplication.GiftsList = giftsList;
						if (type.equals("1")) {
							Message msg = new Message();
							msg.what = 45;
							myHandler.sendMessage(msg);
						} else if (type.equals("2")) {
							Message msg = new Message();
							msg.what = 46;
							myHandler.sendMessage(msg);
						}
					} else if (type.equals("2")) {
						Message msg = new Message();
						msg.what = 46;
						myHandler.sendMessage(msg);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				error.printStackTrace();
				Toast_widget.newToast("哎呀，网络出问题咯~", MainActivity.this);
			}
		});
	}

	/**
	 * Never consumes a touch, so normal handling continues.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * First-fix countdown from getLocation. Each tick checks address and, once it is set, posts
	 * 31, which cancels this timer; the end posts 32. Both paths reset locCount, so a first fix
	 * never counts as a manual attempt.
	 */
	class LocationCount extends CountDownTimer {

		public LocationCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			ivmainWhere.clearAnimation();
			locationState = 2;
			System.out.println("****初始定位超时****");
			locCount = 0;
			Message msg = myHandler.obtainMessage();
			msg.what = 32;
			myHandler.sendMessage(msg);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			System.out.println("****初始定位时中****");
			if (address != null && !"".equals(address)) {
				ivmainWhere.clearAnimation();
				locCount = 0;
				locationState = 0;
				Message msg = myHandler.obtainMessage();
				msg.what = 31;
				myHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Posts phone, password, logon_from and flag as JSON from the background thread. If the
	 * request throws, message 50 is posted; the reply is read on the main thread.
	 */
	class LogLoader extends AsyncTask<Void, Void, Void> {
		private int codes = 0;

		@Override
		protected Void doInBackground(Void... params) {
			JsonWriter writer = new JsonWriter();
			writer.writeStartObject();
			writer.write("phone", member.getPhoneNum());
			writer.write("password", member.getPassword());
			writer.write("logon_from", "app");
			writer.write("flag", "2");
			writer.writeEndObject();
			RequestContent = writer.toString();
			loginURL = "https://member.service.example/api/users/login";
			System.out.println("loginURL:" + loginURL);
			try {
				backStr = OtherHelper.beginPostRequest(loginURL,
						RequestContent, "", true, true);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 50;
				myHandler.sendMessageDelayed(msg, 600);
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Status 200 reads nick, phone and portrait from data.user. With both nickname and
		 * portrait non-empty, the account is saved and message 3 leads to the main page; otherwise
		 * ModityInfoActivity opens to complete the profile. Status 501 maps codes 5016, 5028 and
		 * 5044 to their prompts. Parse failures are swallowed and the button is enabled either
		 * way.
		 */
		@Override
		protected void onPostExecute(Void result) {
			loading.setVisibility(View.GONE);
			isInLogin = false;
			try {
				JSONObject jsonObject = new JSONObject(backStr);
				logResult = jsonObject.getInt("status");

				if (logResult == 200) {
					String user2 = jsonObject.getString("data");
					JSONObject user3 = new JSONObject(user2);
					codes = user3.getInt("codes");
					if (user3.has("user")) {
						String user4 = user3.getString("user");
						JSONObject user5 = new JSONObject(user4);
						nickname = user5.getString("nick");
						phoneNum = user5.getString("phone");
						userportrait = user5.getString("portrait");
					}

					if (!"".equals(userportrait) && !"".equals(nickname)) { // 判断用户资料是否完整
						Toast_widget.newToast(R.string.setting_login_success,
								MainActivity.this);
						logMessage.edit()
								.putString("phonenum1", phoneNum)
								.commit();
						logMessage
								.edit()
								.putString(
										"password",
										password)
								.commit();
						logMessage
								.edit()
								.putString("nickname", nickname)
								.commit();
						step = 6;
						// 判断用户有没有看过第几个首页引导
						boolean isShowedGuide = logMessage.getBoolean(
								"show_guide_main_buttom", false);
						if (!isShowedGuide) {
							ivTishiMainButtom0.setVisibility(View.VISIBLE);
						} else {
							ivTishiMainButtom0.setVisibility(View.GONE);
						}
						tracker.sendView(Constants.PATH
								+ "/index1");
						Animation llShowAnimation = AnimationUtils
								.loadAnimation(MainActivity.this,
										R.anim.slide_up_out);
						llShowAnimation.setFillAfter(true);
						transparentRl.startAnimation(llShowAnimation);
						transparentRl2.setVisibility(View.GONE);
						Message msg = new Message();
						msg.what = 3;
						myHandler.sendMessageDelayed(msg, 1000);
					} else {
						userInfo = new UserInfo();
						Intent userInfoIntent = new Intent(MainActivity.this,
								ModityInfoActivity.class);
						userInfo.nickName = nickname;
						userInfo.phoneNumber = phoneNum;
						userInfo.portrait = userportrait;
						userInfoIntent.putExtra("userInfo", userInfo);
						userInfoIntent.putExtra("add_info", true);
						startActivity(userInfoIntent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.slide);
					}
				} else if (logResult == 501) {
					String str = jsonObject.getString("message");
					JSONObject jsonObject1 = new JSONObject(str);
					codes = jsonObject1.getInt("codes");
					str = jsonObject1.getString("message");
					if (codes == 5016) {
						Toast_widget.newToast(R.string.please_register,
								MainActivity.this);
					} else if (codes == 5028) {
						Toast_widget.newToast(R.string.user_or_password_error,
								MainActivity.this);
						loginPwdEt.setText("");
					} else if (codes == 5044) {
						// 冻结账户提示
						showFreezenDoalog();
					}
				}

			} catch (Exception e) {
			}
			loginBtn.setEnabled(true);
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Manual-location countdown. A found address and a timeout both add one to locCount and set
	 * the text LocDialog will show; a found address posts 31 and a timeout posts 33.
	 */
	class NextTimeOutCount extends CountDownTimer {
		public NextTimeOutCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			locationState = 2;
			ivmainWhere.clearAnimation();
			System.out.println("***二次定位超时***");
			LocDialogText = "试试自己输吧";
			locCount++;
			Message msg = myHandler.obtainMessage();
			msg.what = 33;
			myHandler.sendMessage(msg);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程中显示
			System.out.println("***二次定位中***");
			if (address != null && !"".equals(address)) {
				ivmainWhere.clearAnimation();
				locCount++;
				locationState = 0;
				LocDialogText = "想要更精确，试试自己输入吧";
				Message msg = myHandler.obtainMessage();
				msg.what = 31;
				myHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Writes only the fields that are set, always with flag 2, and posts the registration. The
	 * request body is not logged because it holds the password.
	 */
	class RegisterLoader extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JsonWriter jsonWriter = new JsonWriter();

				jsonWriter.writeStartObject();
				Log.e("MainActivity", "member.phone:"+member.getPhoneNum());
				if (member.getPhoneNum() != null) {
					jsonWriter.write("phone", member.getPhoneNum());
				}
				if (member.getPassword() != null) {
					jsonWriter.write("password", member.getPassword());
				}

				if (member.getFullName() != null) {
					jsonWriter.write("nick", member.getFullName());
				}

				jsonWriter.write("flag", "2");// 写入登录信息
				
				if (imageReturnUrl != null) {
					jsonWriter.write("portrait", imageReturnUrl);// 写入图片
				}
				jsonWriter.writeEndObject();
				RequestContent = jsonWriter.toString();
				// 请求内容含密码，不写入日志
				Log.v("MainActivity", "register request prepared");

				String registerUrl = "https://member.example/api/users/register"; 

				upDateResult = OtherHelper.beginPostRequest(registerUrl,
						RequestContent, "", true, true);
				Log.v("MainActivity", "status " + getReturnStatus(upDateResult));

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * A null reply shows the unconnected dialog. Status 200 stores point, password, phone and
		 * nickname so the next start logs in automatically, clears phonenum2 and moves to the main
		 * page with message 12. Status 501 with code 5008 shows the nickname-taken prompt; other
		 * codes are only logged.
		 */
		@Override
		protected void onPostExecute(Void result) {

			loading.setVisibility(View.INVISIBLE);
			
			if (upDateResult == null) {// 如果返回结果为空的话做如下处理
				new OtherHelper.UnconnectedDialog(MainActivity.this);
			} else// 如果返回结果不为空的话做如下处理
			{
				JSONObject obj, objData;
				try {
					obj = new JSONObject(upDateResult);
					Log.v("RegisterLoader", "status " + obj.opt("status"));
					int status = obj.getInt("status");
					if (status == 200)// 联网注册成功
					{
						String data = obj.getString("data");
						objData = new JSONObject(data);

						objData.getInt("codes");
						if (objData.has("user")) {
							String user = objData.getString("user");
							JSONObject objUser = new JSONObject(user);
							
							/*******************存储用户积分****************/
							String card_point = objUser.getString("point");
							
							logMessage.edit().putString("point", card_point).commit();
						}
							
						Toast_widget.newToast(R.string.register_success, MainActivity.this);//"注册成功"
						/**********************存储用户信息****************************/
						logMessage.edit()
								.putString("password", pwd).commit();
						logMessage
								.edit()
								.putString("phonenum1",
										phoneNum)
								.commit();
						logMessage
								.edit()
								.putString("nickname",
										regNickNameEt.getText().toString())
								.commit();
						logMessage.edit().putString("phonenum2", null).commit();
						step = 6;
						boolean isShowedGuide = logMessage.getBoolean("show_guide_main_buttom", false);
						if (!isShowedGuide) {
							ivTishiMainButtom0.setVisibility(View.VISIBLE);
						} else {
							ivTishiMainButtom0.setVisibility(View.GONE);
						}
						tracker.sendView(""+Constants.PATH+"/index1");
						Animation llShowAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_up_out);
						llShowAnimation.setFillAfter(true);
						transparentRl.startAnimation(llShowAnimation);
						transparentRl2.setVisibility(View.GONE);
						Message msg = new Message();
						msg.what = 12;
						myHandler.sendMessageDelayed(msg, 1000);
					}
					else if(status == 501){
						String msgOut = obj.getString("message");
						JSONObject msgData = new JSONObject(msgOut);
						int codes = msgData.getInt("codes");
						String message = msgData.getString("message");
						Log.v("MainActivity", "codes:" + codes + " message:"+message);
						if(codes == 5008){
							Toast_widget.newToast(R.string.nickname_have_registed,MainActivity.this);
						}
						
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			super.onPostExecute(result);
		}

	}

	// 内部类拥有对创建它的外部类对象的引用
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Ignores a fling that starts in the top quarter. A left fling of over 10 px at over 40
		 * px/s, starting below that area, moves to the next page, and a right one to the previous
		 * page. Both act only at step 6 and within indexes 0 to 2. It always returns false, so the
		 * touch keeps its normal handling.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// 顶部区域内的大幅纵向滑动不处理
			if((Math.abs(e1.getY()-e2.getY()) > SWIPE_MAX_OFF_PATH) && (e1.getY() < gestureNotHeight)){
				return false;
			}
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
					&& (e1.getY() > gestureNotHeight)) { // 向左滑动
				// Moving to search records the page view and resets the address field; moving from
				// goods to home only changes the highlighted button.
				if (index < 2 && step == 6) {// 在统一坐标中向左滑动的时候就从mainView1到mainView2 到
												// mainView3
					if (index == 0) {
						ivMainButtom0
								.setBackgroundResource(R.drawable.btn_main_goods_nor);
						ivMainButtom1
								.setBackgroundResource(R.drawable.btn_main_home_on);
						ivMainButtom2
								.setBackgroundResource(R.drawable.btn_main_search_nor);
					} 
					else if (index == 1) {
						tracker.sendView(""+Constants.PATH+"/index2");
						ivMainButtom0
								.setBackgroundResource(R.drawable.btn_main_goods_nor);
						ivMainButtom1
								.setBackgroundResource(R.drawable.btn_main_home_nor);
						ivMainButtom2
								.setBackgroundResource(R.drawable.btn_main_search_on);
						initLocData();
					} 
					mainVF.setInAnimation(slideLeftIn);
					mainVF.setOutAnimation(slideLeftOut);
					mainVF.showNext();
					index++;
				}

			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
					&& (e1.getY() > gestureNotHeight) && index > 0 && step == 6) { // 又向右滑动
																	// 从mainView3mainView2到mainView1
				if (index == 1) {
					// Going from home to goods refreshes gifts, marks the guide as shown and
					// schedules the hint stop, as the goods button does.
					ivTishiMainButtom0.setVisibility(View.GONE);
					logMessage.edit()
						.putBoolean("show_guide_main_buttom", true)
						.commit();
					giftsList.clear();
					WeMentApplication.GiftsList.clear();
					initialGiftsData("1");
					Message msg = new Message();
					msg.what = 40;
					myHandler.sendMessageDelayed(msg,3000);
					ivMainButtom0
							.setBackgroundResource(R.drawable.btn_main_goods_on);
					ivMainButtom1
							.setBackgroundResource(R.drawable.btn_main_home_nor);
					ivMainButtom2
							.setBackgroundResource(R.drawable.btn_main_search_nor);
				} else if (index == 2) {
					ivMainButtom0
							.setBackgroundResource(R.drawable.btn_main_goods_nor);
					ivMainButtom1
							.setBackgroundResource(R.drawable.btn_main_home_on);
					ivMainButtom2
							.setBackgroundResource(R.drawable.btn_main_search_nor);
					tracker.sendView(""+Constants.PATH+"/index1");
				}

				mainVF.setInAnimation(slideRightOut);
				mainVF.setOutAnimation(slideRightIn);
				mainVF.showPrevious();
				index--;
			}
			return false;
		}

	}

	/**
	 * Pages are the TextViews built by addNotice, one per ntList entry. Tapping one opens
	 * NoticeActivity with that notice.
	 */
	private class MyAdapter extends PagerAdapter {
		
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		/**
		 * 广告的数量
		 */
		@Override
		public int getCount() {
			// Page count follows ntList. textViews must have at least that many entries, which
			// addNotice ensures before it sets this adapter.
			return WeMentApplication.ntList.size() > 0 ? WeMentApplication.ntList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * 广告的点击事件打开公告详情
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(textViews.get(position));
			textViews.get(position).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) { 
							Intent intent = new Intent();
							intent.setClass(context, NoticeActivity.class);
							intent.putExtra("notice", WeMentApplication.ntList.get(position));
							startActivity(intent);
						}
						
					});
			return textViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * No state is saved or restored; the pages are rebuilt from ntList.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	/**
	 * 登录&注册时获取验证码的方法
	 */

	class messageLoader extends AsyncTask<Void, Void, Void> {

		/**
		 * step picks the request: 2 sends the registration code to phoneNum2 and 4 sends the reset
		 * code to phoneNum6, and phoneNum takes that number. If the request throws, message 50 is
		 * posted and the countdown reset so the button can be used again.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			String messageURL = "";
			if (step == 2) {
				phoneNum = phoneNum2;
				logMessage.edit().putString("phonenum2", phoneNum2).commit();
				messageURL ="http://member.app.example/api/users/getvcode";
			} else if (step == 4) {
				phoneNum = phoneNum6;
				logMessage.edit().putString("phonenum6", phoneNum6).commit();
				messageURL = "http://member.app.example/api/users/forgetpwd";
			}

			JsonWriter writer = new JsonWriter();
			writer.writeStartObject();
			writer.write("phone", phoneNum);
			writer.write("flag", "2");
			writer.writeEndObject();

			String RequestContent = writer.toString();

			try {

				messageResult = OtherHelper.beginPostRequest(messageURL,
						RequestContent, "", true, true);
			} catch (Exception e) {
				// 请求失败时通知界面并重置计时器
				Message msg = new Message();
				msg.what = 50;
				myHandler.sendMessageDelayed(msg, 600);

				if (step == 2) {
					mCount.cancel();
					mCount.onFinish();
				} else if (step == 4) {
					mpwdCount.cancel();
					mpwdCount.onFinish();

				}
				e.printStackTrace();

			}
			return null;
		}

		/**
		 * A status of "200" confirms the code was sent. A null status only hides the loading view.
		 */
		@Override
		protected void onPostExecute(Void result) {
			loading.setVisibility(View.GONE);
			String Result = getReturnStatus(messageResult);

			if (Result != null) {

				if (Result.equals("200")) {

					if (step == 2) {
						logMessage.edit().putString("phonenum2", phoneNum2)
								.commit();
						phoneNum=phoneNum2;
					} else if (step == 4) {
						logMessage.edit().putString("phonenum6", phoneNum6)
								.commit();
						phoneNum=phoneNum6;
					}

					Toast_widget.newToast(
							R.string.wifi_check_your_message, MainActivity.this);
				} else if (Result.equals("501")) {
					// 501 is kept when the nested codes cannot be read, and no prompt matches it.
					int codes = 501;
					String message;
					if (step == 4) {
						try {
							message = new JSONObject(messageResult)
									.getString("message");
							codes = new JSONObject(message).getInt("codes");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// In reset mode, 5063 shows the freeze dialog, 5023 an unregistered-phone
						// toast and 5093 a send-failure toast, each resetting the countdown; other
						// codes leave it running.
						if (codes == 5063) {
							showFreezenDoalog();
							mpwdCount.cancel();
							mpwdCount.onFinish();

						} else if (codes == 5023) {
							Toast_widget.newToast("手机号未注册过",
									MainActivity.this);
							mpwdCount.cancel();
							mpwdCount.onFinish();
							mpwdCount.cancel();
							mpwdCount.onFinish();
						} else if (codes == 5093) {
							Toast_widget.newToast("验证码发送失败，请重新获取",
									MainActivity.this);
							mpwdCount.cancel();
							mpwdCount.onFinish();
							mpwdCount.cancel();
							mpwdCount.onFinish();
						}
					} else {

						try {
							message = new JSONObject(messageResult)
									.getString("message");
							codes = new JSONObject(message).getInt("codes");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (codes == 5093) {
							Toast_widget.newToast("验证码发送失败，请重新获取",
									MainActivity.this);
							mCount.cancel();
							mCount.onFinish();
						} else if (codes == 5009) {
							Toast_widget.newToast(R.string.registered,
									MainActivity.this);
							mCount.cancel();
							mCount.onFinish();
						}

						// In registration mode the countdown is reset for every 501, whether or
						// not a prompt matched.
						mCount.cancel();
						mCount.onFinish();
					}

				}
			}

		}
	}

	/**
	 * 检查输入code和phone的方法
	 */

	class codeLoader extends AsyncTask<Void, Void, Void> {

		/**
		 * Phone captured when the request is built. On success it is stored as phonenum1, the
		 * phone used for the login after registration.
		 */
		private String phoneToSave;
		@Override
		protected Void doInBackground(Void... params) {
			// step chooses between the registration check with phoneNum2 and the reset check with
			// phoneNum6, both read from the fields and saved before sending.
			String codeURL = "";
			if (step == 2) {
				phoneNum2 = phoneEt.getText().toString();
				phoneNum = phoneNum2;
				logMessage.edit().putString("phonenum2", phoneNum2).commit();
				codeURL = "http://member.app.example/api/users/checkvcode";
				
			} else if (step == 4) {
				phoneNum6 = pwsPhoneEt.getText().toString();
				phoneNum = phoneNum6;
				logMessage.edit().putString("phonenum6", phoneNum6).commit();
				codeURL = "http://member.app.example/api/users/pwdvcode";
			}
			
			phoneToSave = phoneNum;
			Log.e("MainActivity", "phone to Save:+++" + phoneNum);
			JsonWriter writer = new JsonWriter();
			writer.writeStartObject();
			writer.write("phone", phoneNum);
			writer.write("vcode", code);
			writer.write("register_from", "app");
			writer.writeEndObject();
			String RequestContent = writer.toString();

			try {
				codeResult = OtherHelper.beginPostRequest(codeURL,
						RequestContent, "", true, true);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * A null status means no usable reply and shows a network dialog. A status of "200" moves
		 * step 2 to 3, or 4 to 5, slides in the second layout and relabels the button as submit;
		 * message 16 hides the first layout after 600 ms.
		 */
		@Override
		protected void onPostExecute(Void result) {
			loading.setVisibility(View.INVISIBLE);
			String Result = getReturnStatus(codeResult);
			if (Result == null) {
				loginBtn.setEnabled(true);
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this); 
				builder.setMessage(getResources().getString(R.string.network_interruption));
				builder.setPositiveButton(getResources().getString(R.string.positive), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				
			} else if ("200".equals(Result)) {
				 logMessage.edit().putString("phonenum1", phoneToSave).commit();

				loginBtn.setEnabled(true);

				if (step == 2) {
					step = 3;
					lastBtn.setVisibility(View.VISIBLE);
					regUpStep2Ll.setVisibility(View.VISIBLE);
					isShowRegister2(true);

					regUpStep1Ll.startAnimation(MyAnimations
							.getLeftOutAnimation(width, 600));
					regUpStep2Ll.startAnimation(MyAnimations
							.getRightInAnimation(width, 600));
					
					loginBtn.setText(R.string.submit);
					isButtonEnable(false);

					Message msg = new Message();
					msg.what = 16;
					myHandler.sendMessageDelayed(msg, 600);

				} else if (step == 4) {
					step = 5;
					lastBtn.setVisibility(View.VISIBLE);
					passwordUpStep2Ll.setVisibility(View.VISIBLE);
					isShowPassword2(true);

					passwordUpStep1Ll.startAnimation(MyAnimations
							.getLeftOutAnimation(width, 600));
					passwordUpStep2Ll.startAnimation(MyAnimations
							.getRightInAnimation(width, 600));
					
					loginBtn.setText(R.string.submit);
					isButtonEnable(false);

					Message msg = new Message();
					msg.what = 16;
					myHandler.sendMessageDelayed(msg, 600);

				}

			} else if (Result.equals("501")) {
				// The nested codes choose the prompt. Afterwards the button is enabled and the
				// code field of the current flow cleared.
				int codes;
				String data;
				try {
					data = new JSONObject(codeResult).getString("message");
					codes = new JSONObject(data).getInt("codes");

					if (codes == 5048) {
						Toast_widget.newToast(R.string.wifi_connect_code_overdue,
								MainActivity.this);
					} else if (codes == 5009) {

						Toast_widget.newToast(R.string.registered,
								MainActivity.this);

					} else if (codes == 5012) {
						Toast_widget.newToast(R.string.code_wrong_input_again,
								MainActivity.this);

					} else if (codes == 5011) {
						Toast_widget.newToast(R.string.registered,
								MainActivity.this);

					} else if (codes == 5010) {
						Toast_widget.newToast(R.string.code_wrong_input_again,
								MainActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loginBtn.setEnabled(true);
				(step == 4 ? pwdCodeEt : regCodeEt).setText("");

			}

		}
	}


	/**
	 * 重设密码的方法
	 */

	class resetPwdLoader extends AsyncTask<Void, Void, Void> {

		/**
		 * Shadows the outer codeResult and starts empty.
		 */
		String codeResult = "";

		@Override
		protected Void doInBackground(Void... params) {

			// Sends phoneNum6 and the new password.
			String codeURL = "https://member.app.example/api/users/resetpwd";

			JsonWriter writer = new JsonWriter();
			writer.writeStartObject();
			writer.write("phone", phoneNum6);
			writer.write("password", newPassword);
			writer.writeEndObject();
			String RequestContent = writer.toString();

			try {
				codeResult = OtherHelper.beginPostRequest(codeURL,
						RequestContent, "", true, true);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Status 200 shows success and returns to login at step 1, with message 15 after 600 ms.
		 * Other statuses show the server's data.message. A null reply shows the network toast, and
		 * an unparsable one is only logged.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (codeResult != null) {
				int status;
				String data;
				JSONObject dataJson;
				try {
					JSONObject json = new JSONObject(codeResult);
					status = json.getInt("status");
					data = json.getString("data");
					dataJson = new JSONObject(data);
					dataJson.getInt("codes");
					String message = dataJson.getString("message");

					if (status == 200) {

						Toast_widget.newToast(R.string.get_password_ok,
								MainActivity.this);

						step = 1;
						isShowLogin(true);

						passwordUpRl.startAnimation(MyAnimations
								.getLeftOutAnimation(width, 600));
						loginUpRl.startAnimation(MyAnimations
								.getRightInAnimation(width, 600));
						regTv.setText(R.string.reg);
						lastBtn.setVisibility(View.GONE);
						loginBtn.setText(R.string.login);
						isButtonEnable(false);

						Message msg = new Message();
						msg.what = 15;
						myHandler.sendMessageDelayed(msg, 600);

					} else {

						Toast_widget.newToast(message, MainActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Toast_widget.newToast("network error!", MainActivity.this);
			}

		}
	}
}
