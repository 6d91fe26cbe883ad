package com.pririvex.wetime.activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.LocationClient;
import com.google.analytics.tracking.android.Tracker;
import com.pririvex.wetime.R;
import com.pririvex.wetime.adapter.SearchTagAdapter;
import com.pririvex.wetime.adapter.SearchTagRightAdapter;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.model.Gifts;
import com.pririvex.wetime.model.Label;
import com.pririvex.wetime.model.SearchBean;
import com.pririvex.wetime.model.UserInfo;
import com.pririvex.wetime.utils.ClickTimeSpanUtil;
import com.pririvex.wetime.utils.Constants;
import com.pririvex.wetime.utils.JsonUtils;
import com.pririvex.wetime.utils.LoadUserMessage;
import com.pririvex.wetime.utils.OtherHelper;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Hosts the three-page ViewFlipper (goods, home, search) and the login, register and
 * forgot-password panels. The int field step records which panel or search mode is active, and
 * onClick switches on it.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener{
	
	private MediaPlayer mediaPlayer;
	private ImageView ivMainButtom0;
	private ImageView ivMainButtom1;
	private ImageView ivMainButtom2;

	private Animation slideLeftIn;//幻灯片 左进
	private Animation slideRightIn;//幻灯片 右进
	private Animation slideLeftOut;//幻灯片 左出
	private Animation slideRightOut;//幻灯片 右出

	private FrameLayout mainNoteFl;
	private static int width;
	public Animation anim;
	
	private AnimationDrawable animButtomTishi;
	private ImageView ivTishiMainButtom0;

	private GridView gridViewHotTag;
	private GridView gridViewHotTagRight;

	private LinkedList<Label> labelDataList = new LinkedList<Label>();
	private LinkedList<Label> pageDataList = new LinkedList<Label>();
	private SearchTagAdapter searchTagAdapter;
	private SearchTagRightAdapter searchTagRightAdapter;
	public boolean gvTag;
	private int startNum = 0;
	private int endNum = 11;

	private RelativeLayout magicChangeRl;
	private AnimationDrawable animMagicChange;
	public ImageView ivmainWhere;
	private EditText mainWhere;
	private SharedPreferences logMessage;
	private LocationClient mLocClient;
	public int locCount;
	public String address;
	public boolean inputSelf;
	public NextTimeOutCount nextTimeOutCount;
	
	private ScheduledExecutorService scheduledExecutorService;
	private ViewFlipper mainVF;
	private LinkedList<Gifts> giftsList= new LinkedList<Gifts>();
	
	GridView searchGv;
	private TextView searchTv;//搜索框
	private Button shopSearchBtn;//搜索商品按钮
	private Button lableSearchBtn;//搜索标签按钮
	private Button searchCancelBtn;//取消搜索按钮
	private RelativeLayout searchTopRl;//顶部布局
	private EditText searchEt;
	public String searchType = "shop";//查询类型
	private boolean playBeepFlag = true;// 默认为true
	
	public TextView nickName;//用户昵称
 	
 	public String qqLoginOpenID;//记录客户端获取的用户id
 	public String qqImageUrl;//获取用户的qq头像地址
 	private String qqWeiboUserId;//记录腾讯微博的id
 	private String qqWeiboImageUrl;
 	private String sinaUserId;//新浪微博的ID
 	private String sinaImageUrl;//新浪微博的用户头像
 	
 	private RelativeLayout searchButtonRl;//搜索框所在的relativelayout
 	private LinearLayout loading;
 	private ImageView loadingLine1Iv;
 	public TextView noSearchResult;
 	private LinearLayout mainButtomLl;
	
 	/*
	 * 注册界面
	 */
 	private RelativeLayout regUpRl;
 	private LinearLayout regUpStep1Ll;
 	private LinearLayout regUpStep2Ll;
 	
 	private CheckBox wifiPolicyCb;
	private EditText pwsPhoneEt;//忘记密码 手机号码输入框
	private EditText pwdCodeEt;//密码验证码
	private EditText newPwdEt;//新密码
	private TextView regTv;//注册按钮
	private EditText phoneEt;//注册 手机号码输入框
	private EditText regCodeEt;//注册 验证码输入框
	private Button lastBtn;//上一步按钮
	private Button getCodeBtn;//注册 获取验证码按钮
	private Button pwdgetCodeBtn;//忘记密码第一步 获取验证码
	private LinearLayout loginUpRl;//登陆模块
	private RelativeLayout passwordUpRl;//忘记密码模块
	private LinearLayout passwordUpStep1Ll;//忘记密码模块手机号
	private LinearLayout passwordUpStep2Ll;//忘记密码模块密码输入
	private Button loginBtn;//登陆按钮
	private String phoneNum2;//注册手机号码
	private RelativeLayout loadingRl;
	private RelativeLayout transparentTitleRl;
 	private String phoneNum;//手机号码
 	private String phoneNum6;
 	private String newPassword;//新密码
	private int step = 0;
	int index = 0;
	private String code;//验证码
	private String nickname = "";
	private Bitmap bitmap = null;
	
	private Context context;
	
	private MyCount mCount;
	private MypwdCount mpwdCount;
 
	private LinkedList<SearchBean> searchLabelDataList = new LinkedList<SearchBean>();
	
	public static int ThirdLoginType = -1; //标记哪一方登陆，qq登陆为2，新浪微博登陆为1，腾讯微博登陆为3
	private static boolean isClickedQQLogin;//是否点了qq登陆按钮
	private SharedPreferences ThirdLoginToken;
	public UserInfo userInfo;
	
	public String flag;//qq 则等于 qq   腾讯微博登陆则等于qqWeibo  新浪登陆则等于sinaWeibo
	
	private Tracker tracker;
	
	@Override
	public void onClick(View v) {
		// Created once per click. The magic-change branch sends it as what = 10. Other branches
		// replace it with a fresh Message before sending, because a Message must not be sent
		// twice.
		Message msg = new Message();
		switch (v.getId()) {
		/*
		 * 底部导航栏按钮
		 */
		case R.id.rl_main_buttom_0:
		{
			// Both the local and the application-wide gift lists are emptied before reloading, so
			// the reload cannot append to stale entries.
			giftsList.clear();
			WeMentApplication.GiftsList.clear();
			initialGiftsData("1");
			
			ivTishiMainButtom0.setVisibility(View.GONE);
			// Stores that the bottom-button hint has been seen, and stops its animation right
			// away.
			logMessage.edit().putBoolean("show_guide_main_buttom", true).commit();
			animButtomTishi.stop();
			
			Message msg1 = new Message();
			msg1.what = 40;
			myHandler.sendMessageDelayed(msg1, 3000);

			ivMainButtom0.setBackgroundResource(R.drawable.btn_main_goods_on);
			ivMainButtom1.setBackgroundResource(R.drawable.btn_main_home_nor);
			ivMainButtom2.setBackgroundResource(R.drawable.btn_main_search_nor);

			// index must always equal the flipper's displayed child: 0 goods, 1 home, 2 search.
			// ViewFlipper wraps around, so showNext from page 2 lands on page 0.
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
		case R.id.rl_main_buttom_1:
			ivMainButtom0.setBackgroundResource(R.drawable.btn_main_goods_nor);
			ivMainButtom1.setBackgroundResource(R.drawable.btn_main_home_on);
			ivMainButtom2.setBackgroundResource(R.drawable.btn_main_search_nor);

			// From page 2 the flipper steps back one child. From page 0 it steps forward one
			// child. On page 1 nothing moves.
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
		case R.id.rl_main_buttom_2:
			ivMainButtom0.setBackgroundResource(R.drawable.btn_main_goods_nor);
			ivMainButtom1.setBackgroundResource(R.drawable.btn_main_home_nor);
			ivMainButtom2.setBackgroundResource(R.drawable.btn_main_search_on);

			// From page 0, showPrevious wraps round to the last child, so index jumps straight to
			// 2.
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
			
		case R.id.rl_main_fl_close:
			mainNoteFl.setVisibility(View.GONE);
			// The executor is shut down only when ntList holds more than one entry. With one or no
			// entries it is left alone.
			if (WeMentApplication.ntList.size() > 1) {
				scheduledExecutorService.shutdownNow();
			}
			break;
		case R.id.et_main_where:
			tracker.sendEvent(Constants.PATH+"/index1/location", "index1_location", "index1_location", null);
			
			//把当前经纬度保存为上次定位的经纬度，并清空当前经纬度
			double lat = WeMentApplication.currentLat;
			double lng = WeMentApplication.currentLng;
			WeMentApplication.lastLat = lat;
			WeMentApplication.lastLng = lng;
			
			WeMentApplication.currentLat = 0;
			WeMentApplication.currentLng = 0;
			
			// Once locCount reaches 2, the manual-entry dialog appears instead of another GPS
			// request. inputSelf limits it to a single showing.
			if (locCount >= 2) {//判断是否已手动获取过位置，若已定位过则弹窗输入位置
				if (!inputSelf) {
					LocDialog();
					inputSelf = true;
				}
			}else{//首次手动获取位置
				// The field is disabled while locating, so repeated taps cannot start overlapping
				// requests.
				mainWhere.setEnabled(false);
				mainWhere.setText("位置获取中");

				ivmainWhere.startAnimation(anim);
				
				    // Stopping before starting makes the client issue a new request even if it is
				    // already running.
				    mLocClient.stop();
					mLocClient.start();
				
				//开启定位CountDownTimer，设置获取位置的timeout
				nextTimeOutCount = new NextTimeOutCount(10000,1000);
				nextTimeOutCount.start();
				
			}
			// Cleared on both paths: the old address must not survive a new locate or a manual
			// entry.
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
		case R.id.rl_main_magic_change:
			tracker.sendEvent(Constants.PATH+"/index1/changegroup", "index1_changegroup", "index1_changegroup", null);
			
			initLocData();
			
			//获取系统音频管理器
			AudioManager audioService = (AudioManager) this.getSystemService(
					this.AUDIO_SERVICE);
			
			// The sound plays only in normal ringer mode. Silent and vibrate both suppress it, and
			// so does a null mediaPlayer.
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
			{
				playBeepFlag = false;
			}else {
				playBeepFlag = true;
			}
			
			if (playBeepFlag&&mediaPlayer!=null) {
				mediaPlayer.start();
			}
			
			// Stays disabled while the change animation runs. Message 10 is posted to myHandler 1
			// 000 ms later.
			magicChangeRl.setEnabled(false);
			animMagicChange.start();
			
			//如果本次定位距离比上次定位相距500米以上则重新请求数据
			double distance=OtherHelper.getDistance(WeMentApplication.currentLng, WeMentApplication.currentLat,
					WeMentApplication.lastLng, WeMentApplication.lastLat);
			
			// When the device has moved more than 500 m, paging is dropped, the new position
			// becomes the reference, and labels are reloaded from scratch.
			if (distance>500) {
				Log.i("MainActivity", "距离超过500米重新请求数据");
				labelDataList.clear();
				
				pageDataList.clear();
				WeMentApplication.lastLat = WeMentApplication.currentLat;
				WeMentApplication.lastLng = WeMentApplication.currentLng;
				loadLabel();
			}else {
			// Advances a window of 12 labels, with both bounds inclusive. Example with 30 labels:
			// 0–11, then 12–23, then 24–35 clamped to 24–29. The next step gives 36–41, clamped to
			// end 29; since 36 ≥ 30 it wraps back to 0–11.
			startNum+=12;
			endNum+=12;
			if (endNum >= labelDataList.size()-1) {//如果数量不足12项则显示全部
				endNum = labelDataList.size()-1;
			}
			
			// The clamp runs before this wrap, so after a wrap endNum is 11 even when fewer than
			// 12 labels exist. With an empty list, endNum first becomes -1, then the wrap resets
			// the window to 0–11.
			if (startNum>=labelDataList.size()) {
				startNum = 0;
				endNum = 11;
			}
			
			 // The two grids take turns: the one about to be shown gets the new page and slides in
			 // while the other slides out. gvTag then flips for the next click.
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
			
			// Step values: 1 login, 2 and 3 register stages, 4 and 5 forgot-password stages, 6 and
			// 7 search modes. This link only moves between the login panel and the register or
			// forgot-password panels.
			if (step==1) {//登陆界面跳转到注册界面
				
				step = 2;
				
				// CountDownTimer.cancel does not call onFinish. It is called here directly so the
				// verification-code countdown resets at once.
				mCount.cancel();
				mCount.onFinish();
				
				tracker.sendView(Constants.PATH+"/setting/publish/register");//点击注册
				
				regUpRl.setVisibility(View.VISIBLE);
				isShowRegister1(true);
				isShowRegister2(false);
				loginUpRl.startAnimation(MyAnimations.getLeftOutAnimation(width,600));
				regUpRl.startAnimation(MyAnimations.getRightInAnimation(width,600));
			
				// Buttons are disabled during the slide. The delayed message is posted after 600
				// ms, matching the 600 ms animations.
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
		case R.id.iv_login_qq_weibo:
			//腾讯微博登录
			
			ThirdLoginType = 3;
			ShareSDK.initSDK(context);//初始化ShareSDK
			String tokenQQWeibo = ThirdLoginToken.getString("qqWeiboUserId1", null);//获取用户id
			String nickName;
			
			// With no stored Tencent Weibo id, the SDK flow runs. Otherwise the already-bound
			// dialog is shown.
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
						// The user id and nickname are read from the platform database before
						// removeAccount, which clears the platform's stored authorisation.
						qqWeiboUserId = arg0.getDb().getUserId();
						String nickname = arg0.getDb().get("nickname");//获取昵称
						arg0.removeAccount();
						qqWeiboImageUrl = (String) arg2.get("head")+"/100";
						// The id is stored in both preference files, and the nickname in
						// logMessage, before the server check starts.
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
				// Starts authorisation and the user-info fetch. Results arrive only through the
				// listener above.
				qqWeibo.showUser(null);
			}else{
				nickName = logMessage.getString("uid", null);
				weiboBindedDialog("qqweibo", nickName, tokenQQWeibo);
				
			}
			break;
		case R.id.iv_login_qq:
			// Set before the network check, so ThirdLoginType changes even when offline and no
			// login happens.
			ThirdLoginType = 2;
			
			if (!OtherHelper.getNetWorkStatus(context)) {
				Toast.makeText(context, "网络异常，请检查当前网络", Toast.LENGTH_SHORT).show();
			}else{
				isClickedQQLogin = true;
				
				ShareSDK.initSDK(context);//初始化ShareSDK
				
				String tokenQQ = ThirdLoginToken.getString("qq_login_id1", null);//获取用户id
				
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
							// The open id and nickname are read before removeAccount clears the
							// stored authorisation.
							qqLoginOpenID = plat.getDb().getUserId();
							String qqNickName = plat.getDb().get("nickname");
							plat.getDb().removeAccount();
							logMessage.edit().putString("qq_login_id", qqLoginOpenID).commit();//保存登陆用户的id
							logMessage.edit().putString("nickname1", qqNickName).commit();
							ThirdLoginToken.edit().putString("qq_login_id", qqLoginOpenID).commit();
							ThirdLoginToken.edit().putString("qqImageUrl", qqImageUrl).commit();
							flag="qq";
							// flag tells CheckQQLoginData which platform the id belongs to.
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
			
		case R.id.iv_login_sina:
			
			ThirdLoginType = 1;
			ShareSDK.initSDK(context);
			
			String tokenSina = ThirdLoginToken.getString("sinaweiboid1", null);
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
						// The image URL comes from the response map, not the platform database.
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
			// The same button drives every panel; its meaning depends on step.
			if (step==1) {
				
				tracker.sendEvent(Constants.PATH+"/setting/publish/login", "setting_publish_login", "setting_publish_login", null);//点击登陆
				
				logProcess();
			}else if(step==2){
				String phoneTemp2 = phoneEt.getText().toString();
				// Checks run in a fixed order: policy accepted, phone present, code present, phone
				// format, code length. Only the first failure is reported.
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
					// Disabled while codeLoader runs, so a second tap cannot submit the code
					// again.
					loginBtn.setEnabled(false);
					
					new codeLoader().execute();
				}
				
			}else if(step==3){
				
				tracker.sendEvent(Constants.PATH+"/setting/publish/register/submit", "setting_publish_register_submit", "setting_publish_register_submit", null);//提交注册
				
				//请求注册流程
				userRegister();
			}else if(step==4){
				// Made visible before validation, so it shows even when the input is rejected.
				newPwdEt.setVisibility(View.VISIBLE);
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
				// New passwords need at least 6 characters.
				if (newPwdEt.getText().length() < 6) {
					Toast_widget.newToast(R.string.password_length_rule,
							MainActivity.this);
					newPwdEt.requestFocus();
				}else {
					newPassword = newPwdEt.getText().toString();
					
					// The phone number is read back from preferences, where the get-code branch
					// stored it under "phonenum6".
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
			// Back goes from step 3 to 2 and from step 5 to 4. The code field is cleared and the
			// countdown reset, so a new code must be requested.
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
			// Both lists are cleared even when the click is rejected as a double tap within 700
			// ms.
			WeMentApplication.GiftsList.clear();
			if (!ClickTimeSpanUtil.isFastDoubleClickForAlbum(700)) {
				initialGiftsData("2");
			}
			break;
		case R.id.btn_main_goods_start: //点击开始寻宝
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
			// Only reachable from the login panel (step 1).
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
					// Saved so step 5 can send it with the new password.
					logMessage.edit().putString("phonenum6", phoneNum6).commit();
				    
				    // The button is disabled and the countdown started before the request is sent.
				    // The countdown runs from the tap, not from the server reply.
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
					// The registration phone is stored under "phonenum2" before the code request
					// starts.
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
			// Tells the picker whether a photo already exists. The choice comes back under request
			// code 102.
			boolean hasBitmap = bitmap == null ? false : true;
			Intent intent= new Intent();
		    intent.putExtra("hasBitmap", hasBitmap);
		    intent.setClass(this,DialogListActivity.class);
		    startActivityForResult(intent, 102);
			break;
			/*
			 * 搜索相关
			 */
		case R.id.btn_search_cancel:
			tracker.sendEvent(Constants.PATH+"/index2/refer/cancel", "index2_refer_cancel", "index2_refer_cancel", null);
			
			// Step 6 means search mode closed. The type resets to "shop" with its tab highlighted.
			step=6;
			
			mainButtomLl.setVisibility(View.VISIBLE);
			
			searchLabelDataList.clear();
			searchType = "shop";
			shopSearchBtn.setBackgroundResource(R.drawable.btn_tab2);
			lableSearchBtn.setBackgroundResource(R.drawable.transparent);
			InputMethodManager immSearch=(InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			// The input manager is null-checked here before hiding the keyboard.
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
		case R.id.tv_search_input:
			// Step 7 means search input open. The bottom bar is hidden so the input owns the
			// screen.
			step=7;
			
			mainButtomLl.setVisibility(View.GONE);
			
			searchTv.setVisibility(View.GONE);
			searchEt.setVisibility(View.VISIBLE);
			searchCancelBtn.setVisibility(View.VISIBLE);
			searchButtonRl.setVisibility(View.VISIBLE);
			searchGv.setVisibility(View.GONE);
			searchTopRl.setBackgroundResource(R.color.green_title);
			
			// The field must be focusable in touch mode before requestFocus can take effect and
			// the keyboard toggle can target it.
			searchEt.setFocusable(true);
			searchEt.setFocusableInTouchMode(true);
			searchEt.requestFocus();
			
			InputMethodManager imm1=(InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
			imm1.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.btn_search_suggestion_shop:
			tracker.sendEvent(Constants.PATH+"/index2/refer/searchshop", "index2_refer_searchshop", "index2_refer_searchshop", null);
			
			// A search reruns only when the type actually changes. Tapping the active tab does
			// nothing.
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

}
