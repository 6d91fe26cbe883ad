package com.pririvex.wetime.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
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
import android.widget.ViewFlipper;

import com.baidu.location.LocationClient;
import com.google.analytics.tracking.android.Tracker;
import com.pririvex.wetime.R;
import com.pririvex.wetime.adapter.SearchSuggestListAdapter;
import com.pririvex.wetime.adapter.SearchTagAdapter;
import com.pririvex.wetime.adapter.SearchTagRightAdapter;
import com.pririvex.wetime.bitmapfun.ImageFetcher;
import com.pririvex.wetime.model.Gifts;
import com.pririvex.wetime.model.Label;
import com.pririvex.wetime.model.MemberMessage;
import com.pririvex.wetime.model.SearchBean;
import com.pririvex.wetime.model.UserInfo;
import com.pririvex.wetime.model.VersionUpdateMsg;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class MainActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {
	
	public boolean inputSelf;
	
	private EditText mainWhere;
	public ImageView ivmainWhere;
	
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
	
	private LocationCount locationCount;
	public int locCount;
	public String LocDialogText;
	
	public static final int BUTTON_BACK_CODE = 103;
	
	public static final String TAG = "MainActivity";
	
	// 手势相关控件、变量
	private static final int BUTTON_PRESS_CODE = 102;
	private static final int SWIPE_MAX_OFF_PATH = 150;
	private static final int SWIPE_MIN_DISTANCE = 10;
	private static final int SWIPE_THRESHOLD_VELOCITY = 40;
	/**
	 * Static like the fields above, so one value serves every instance of the activity.
	 */
	private static int gestureNotHeight;
	public static int heightPinmu;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	
	private Context context;
	public TextView nickName;
	private TextView mainTime;
	/**
	 * The leading and trailing slashes let a base path, this directory and localTempImgFileName be
	 * joined by plain concatenation, e.g. base + "/ixinjiekou/" + "image.jpg".
	 */
	public static final String localTempImgDir = "/ixinjiekou/";

	public static final String localTempImgFileName = "image.jpg";
	/**
	 * FragmentActivity accepts only request codes that fit in the lower 16 bits, which 107 does.
	 */
	private static final int REQUEST_CODE_SAVE_PHOTO = 107;
	
	public String searchUrl;
	
	private LinearLayout loginUpRl;
	private RelativeLayout regUpRl,passwordUpRl;
	private LinearLayout regUpStep1Ll,regUpStep2Ll,passwordUpStep1Ll,passwordUpStep2Ll;
	private Button loginBtn,getCodeBtn,pwdgetCodeBtn;
	int index = 0;
	
	 long latestVersion;
	    VersionUpdateMsg updateMsg = null;
	public String searchType = "shop";
	
	
	public static int ThirdLoginType = -1;
	public boolean gvTag;
	private ImageView loginqq;

	private SharedPreferences userInfos;
	private ImageFetcher imageFetcher;
	private boolean isbackKey;
	public Animation anim;
	// 手势
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	private String loginURL;
	private String RequestContent = "";
	private String phoneNum, pwd;
	public String flag;

	private Bitmap bitmap = null;
	private String nickname = "", userportrait = null, userId;
	private String codeResult, messageResult;

	private int step = 0;
	private String phoneNum6, phoneNum2 , password ,newPassword ;
	private String code;
	
	/**
	 * 广播接受声明
	 */
	private BroadcastReceiver mBcReceiver;
	
	private FrameLayout mainNoteFl;
	private RelativeLayout transparentTitleRl,transparentDownRl;
	/**
	 * Static, so these sizes are shared by all instances and keep the last values written.
	 */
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

	private int currentItem = 0;

	boolean needUpdateFlag = false;
	public int locationState = -1;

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
	private String imageUrl, imageReturnUrl, imageNum, oldImageNum;
	
	GridView searchGv;
	
	private ImageView photoIv;
	private ImageView qqWeiboIv;
	private ImageView qqIv;
	private ImageView sinaWeiboIv;
	
	private SharedPreferences ThirdLoginToken;
	private static boolean isClickedQQLogin;
	
	private static int degree = 0;
	
	private boolean playBeepFlag = true;
	
	private boolean isInLogin = false;
	private SharedPreferences logMessage;
	private int logResult;
	
	private Tracker tracker ;
	
	// 检查更新相关
	private String upDateResult;
	private UpdateManager mUpdateManager;
	
	private LinkedList<Label> labelDataList = new LinkedList<Label>();
	private LinkedList<Label> pageDataList = new LinkedList<Label>();
	private int startNum = 0;
	private int endNum = 11;
	/**
	 * Pattern uses HH, so hours run 0 to 23. A SimpleDateFormat instance must not be shared across
	 * threads without outside locking.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Entries are matched by position, so inserting or reordering one changes what every later
	 * index maps to. Entry 0 is the only one with no code.
	 */
	private String[] categoryId = {"", "5111", "5112", "5121", "5131", "5200", "5300", "5140", "5141", "5160", "5211",
			"5170", "5221", "5151", "5400", "5500", "5000"};
	public NextTimeOutCount nextTimeOutCount;
	
	private LocationClient mLocClient;
	private RelativeLayout ll_transparent;
	private RelativeLayout transparentRl,transparentRl2;

	private int mBackKeyPressedTimes = 0;
	/**
	 * Every message is handled the same way: its contents are ignored and the pager jumps to
	 * currentItem, so currentItem must be updated before the message is sent. A Handler built with
	 * no looper binds to the thread that creates the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};
	
	private MyCount mCount;
	private MypwdCount mpwdCount;
	
	/**
	 * 获取验证码按钮的倒计时
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Restores the plain label and re-enables the button. Nothing else in this timer turns the
		 * button back on, so a cancelled count leaves it as it was.
		 */
		@Override
		public void onFinish() {
			getCodeBtn.setText(getResources().getString(
					R.string.setting_get_verification_code));
			getCodeBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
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
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			pwdgetCodeBtn.setText(getResources().getString(
					R.string.setting_get_verification_code));
			pwdgetCodeBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Same whole-second rule as the registration count, so 4,999 ms shows as "(4)".
			pwdgetCodeBtn.setText(getResources().getString(
					R.string.setting_get_verification_code)
					+ "(" + millisUntilFinished / 1000 + ")");
		}
	}

	private MyAdapter mydapter;

	/**
	 * These flags are static, so they are shared by every instance of this activity and outlive a
	 * recreated activity for as long as the process lives.
	 */
	private static boolean isExit = false;
	private static boolean hasTask = false;
	Timer tExit = new Timer();
	/**
	 * The task clears the pending-exit state on the Timer's own thread, not the UI thread. A
	 * java.util.TimerTask can be scheduled only once, so scheduling this same instance again
	 * throws IllegalStateException.
	 */
	TimerTask taskOut = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}

	};
	 private Long LatestVersion;
	
}
