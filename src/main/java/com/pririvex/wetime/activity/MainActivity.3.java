package com.pririvex.wetime.activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.bitmapfun.ImageCache;
import com.pririvex.wetime.model.AppVersion;
import com.pririvex.wetime.model.Notice;
import com.pririvex.wetime.model.UserInfo;
import com.pririvex.wetime.utils.LoadUserMessage;
import com.pririvex.wetime.utils.SoundUtil;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageView mainIcon;
    private TextView mainNickname;
    private EditText mainWhere;
    private SharedPreferences logMessage;
    private SharedPreferences ThirdLoginToken;
    private BroadcastReceiver mBcReceiver;
    private UpdateManager mUpdateManager;
    private Timer refreshTimer;
    private ScheduledExecutorService scheduledExecutorService;
    private Long LatestVersion;
    private LinearLayout loginUpRl;

    private ImageView sinaWeiboIv;
    private ImageView qqWeiboIv;
    private ImageView qqIv;

    private Button loginBtn;
    private RelativeLayout passwordUpRl;
    private ImageView loginTitleIv;
    private TextView passwordTitleIv;
    private EditText loginNameEt;
    private EditText loginPwdEt;
    private TextView passwordTv;
    private TextView regTv;
    private TextView regTitleIv;

    private LinearLayout regUpStep1Ll;
    private LinearLayout passwordUpStep1Ll;
    private LinearLayout regUpStep2Ll;
    private LinearLayout passwordUpStep2Ll;
    private EditText phoneEt;
    private EditText pwsPhoneEt;
    private EditText regCodeEt;
    private EditText pwdCodeEt;
    private Button getCodeBtn;
    private Button pwdgetCodeBtn;
    private MyCount mCount;
    private MypwdCount mpwdCount;
    private CheckBox wifiPolicyCb;
    private RelativeLayout regUpRl;
    private EditText regPasswordEt;
    private EditText newPwdEt;
    private EditText regNickNameEt;
    private ImageView photoIv;
    private Button lastBtn;
    private String phoneNum;
    public String address;
    public ImageView ivmainWhere;
    
    /** 百度定位服务 **/
    private LocationClient mLocClient;
    private boolean isEditLoc; // 是否是编辑定位
    public Animation anim;

    boolean needUpdateFlag = false;
    private Context context;
    private Bitmap bitmap = null;
    private String nickname = "";
    public boolean inputSelf;
    public int locCount;
    public int locationState = -1; 
    public UserInfo userInfo;

    private static int width;
    public String filePath;
    private LocationCount locationCount; 
    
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

    class MypwdCount extends CountDownTimer {
        public MypwdCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            pwdgetCodeBtn.setText(getResources().getString(R.string.setting_get_verification_code));
            pwdgetCodeBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            pwdgetCodeBtn.setText(getResources().getString(R.string.setting_get_verification_code) + "(" + millisUntilFinished
                    / 1000 + ")");
        }
    }

    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getCodeBtn.setText(getResources().getString(R.string.setting_get_verification_code));
            getCodeBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            getCodeBtn.setText(getResources().getString(R.string.setting_get_verification_code) + "(" + millisUntilFinished
                    / 1000 + ")");
        }
    }

    /**
     * 再按一次退出应用 
     */
    private int mBackKeyPressedTimes = 0;

    private boolean isbackKey = false;
    

    @Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("注销返回回执行此方法");
    }
    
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
    
    
    
    public void onBackPressed() {
    	System.out.println("*****onBackPressed******");
		super.onBackPressed();
	}
    
    /**
     * 二次确认退出.
     **/
     protected void confirmExit() {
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

    public void initLocData() {
       mainWhere.setFocusable(false);
       locCount = 0;
       ivmainWhere.setVisibility(View.VISIBLE);
       inputSelf = false;
    }
    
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
				strTemp1 = strTemp1.substring(strTemp1.length()-8, strTemp1.length()-3);
				Message	msg = myHandler.obtainMessage();
				msg.what = 9;
				msg.obj = strTemp1;
				myHandler.sendMessage(msg);
			}
		};
		refreshTimer.schedule(roundTripTimerTask, 0, 1 * 1000);
	}

    public void initialData() {
        logMessage = getSharedPreferences("logmessage", MODE_PRIVATE);
        nickname = logMessage.getString("nickname", "");
        phoneNum = logMessage.getString("phonenum1", "");
        ThirdLoginToken = getSharedPreferences("ThirdLoginToken", MODE_PRIVATE);
        mpwdCount = new MypwdCount(60000, 1000);
        mCount = new MyCount(60000, 1000);//获取验证码，默认一分钟重新请求
    }
    
    public void settingVersionUpgrade(){
        AsyncHttpClient client = new AsyncHttpClient();

        String urlStr =  "http://open.server.example/apis/version?alias=wetime";
        client.get(urlStr, new AsyncHttpResponseHandler() {

        	@Override    
            public void onSuccess(String response) {
                    
        		if (!TextUtils.isEmpty(response)) {
    					JSONArray jsonArray = null;
    					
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
    								
    								if(ntt1.length()>0){
    								  WeMentApplication.ntList.add(nt1);
    								}
    								if(ntt2.length()>0){
    								  WeMentApplication.ntList.add(nt2);
    								}
    								if(ntt3.length()>0){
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

        						if (LatestVersion > getVersionLong()) {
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

    
    private MediaPlayer mediaPlayer;  //发送声频
    private void initBeepSound() {
        if (mediaPlayer == null) {
            AssetFileDescriptor rawfile = getResources().openRawResourceFd(R.raw.tu_cao_sended);
            mediaPlayer = SoundUtil.initBeepSound(mediaPlayer, this, rawfile);
        }
    }
    
    
    
    // 将版本名解析为一个整形（解码）
    public final long loadClientVersion(String versionname) {
        String[] numbers = versionname.split("\\."); //split函数第一个参数为正则表达式
        long ret = 0;
        for (int i = 0; i < numbers.length; i++) {
            ret += Long.parseLong(numbers[i]) << ((3 - i) * 16);
        }
        return ret;
    }
    private GestureDetector gestureDetector;
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
    }
    
}
