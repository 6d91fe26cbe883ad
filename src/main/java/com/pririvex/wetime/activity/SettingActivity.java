/*
 * Settings screen: rows open the profile editor, feedback, about and follow pages or external web
 * pages, the header button goes back, and an exit button signs the user out. The user shown comes
 * from the launching intent's "userInfo" extra and may be replaced by a connect-state broadcast.
 * onStart displays that user over the nickname saved in the "logmessage" preferences. The version
 * row fetches a remote version list and turns the matching entry's dotted version into a long
 * through loadClientVersion. It compares that with the installed package version, then either
 * hands over to UpdateManager or shows an up-to-date dialog.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.model.AppVersion;
import com.pririvex.wetime.model.UserInfo;
import com.pririvex.wetime.service.BCMsg;
import com.pririvex.wetime.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "SettingActivity";
	private Button exitBtn;
	private Context context;
	private BroadcastReceiver mBcReceiver;
	private SharedPreferences logMessage;
	private TextView loginTv;
	public UserInfo userInfo;
	private static final int INIT_HANDLER = 0;
	/**
	 * Screen width in pixels, read in initialView and passed to UpdateManager and to both dialog
	 * builders.
	 */
	private int width;
	private Tracker tracker;
	private UpdateManager mUpdateManager;

	/**
	 * Packed form of the newest remote version. It stays null until a version response contains
	 * the matching app entry, and while null the update check treats the install as current.
	 */
	private Long LatestVersion;

	/**
	 * Set when the fetched version is newer than the installed one; the update branch in onClick
	 * is chosen by this flag alone.
	 */
	boolean needUpdateFlag = false;
	boolean isGotOutPuts = false;
	boolean isneedUpGrade = false;
	/**
	 * Update URL of the matching entry from the last version response, kept in a public static
	 * field so it is readable outside this instance.
	 */
	public static String app_update_url;
	private String username = null;
	private String password = null;

	private String AppId;
	private String Type;
	private long SuggestedVersion;
	long AllowedVersion;
	private ImageView UpdagteLogIv = null;
	/**
	 * Name of the last entry iterated in the version response, whichever app that entry belongs
	 * to.
	 */
	public static String appName;
	public static String latestVersionName;
	private String nickname = "";
	private Handler handler = null;
	private TextView userLoginTv;

	String result_App_InfoString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		// The update helper is built once here and reused for every check started from the version
		// row.
		mUpdateManager = new UpdateManager(this, this, handler);
		context = this;
		// Views must exist before onStart, which writes the user's nickname into userLoginTv and
		// shows exitBtn.
		initialView();
		initialData();
		addObserver();
	}

	/**
	 * initialize views
	 */
	public void initialView() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(R.string.setting);

		RelativeLayout loginRl = (RelativeLayout) findViewById(R.id.rl_setting_login);
		loginRl.setOnClickListener(this);
		RelativeLayout feedbackLl = (RelativeLayout) findViewById(R.id.ll_setting_feed_back);
		feedbackLl.setOnClickListener(this);
		RelativeLayout updateLl = (RelativeLayout) findViewById(R.id.ll_setting_version_upgrade);
		updateLl.setOnClickListener(this);
		RelativeLayout aboutUsLl = (RelativeLayout) findViewById(R.id.ll_setting_about_us);
		aboutUsLl.setOnClickListener(this);

		userLoginTv = (TextView) findViewById(R.id.tv_setting_login_name);

		// The saved nickname is shown first. onStart replaces it when a UserInfo with a nickname
		// is present, and the exit dialog removes it.
		logMessage = getSharedPreferences("logmessage", Context.MODE_PRIVATE);
		nickname = logMessage.getString("nickname", "");
		userLoginTv.setText(nickname);
		exitBtn = (Button) findViewById(R.id.btn_setting_exit);
		exitBtn.setOnClickListener(this);
		UpdagteLogIv = (ImageView) findViewById(R.id.iv_setting_version_new);
		UpdagteLogIv.setVisibility(View.GONE);

		RelativeLayout weixinLl = (RelativeLayout) findViewById(R.id.ll_setting_about_weixin);
		weixinLl.setOnClickListener(this);

		ImageView wemeetIv = (ImageView) findViewById(R.id.iv_setting_wemeet_logo);
		wemeetIv.setOnClickListener(this);
		ImageView huilifeIv = (ImageView) findViewById(R.id.iv_setting_huilife_logo);
		huilifeIv.setOnClickListener(this);
		
		TextView infoTv=(TextView) findViewById(R.id.tv_setting_info);
		TextView feedbackTv=(TextView) findViewById(R.id.tv_setting_feedback);
		TextView versionTv=(TextView) findViewById(R.id.tv_setting_version);
		TextView aboutTv=(TextView) findViewById(R.id.tv_setting_about);
		TextView weixinTv=(TextView) findViewById(R.id.tv_setting_weixin);
		TextView aizaiTv=(TextView) findViewById(R.id.tv_setting_aizai);
		//设置字体
		WeMentApplication app=(WeMentApplication) getApplication();
		Typeface tf=app.typefaceAll;
		titleTv.setTypeface(tf);
		userLoginTv.setTypeface(tf);
		exitBtn.setTypeface(tf);
		infoTv.setTypeface(tf);
		feedbackTv.setTypeface(tf);
		versionTv.setTypeface(tf);
		aboutTv.setTypeface(tf);
		weixinTv.setTypeface(tf);
		aizaiTv.setTypeface(tf);
	}

	/**
	 * userInfo stays null when the extra is absent, which makes onStart skip showing the nickname
	 * and the exit button.
	 */
	public void initialData() {
		Intent intent = getIntent();
		if (intent != null)
			userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
	}

	public void addObserver() {
		// Replaces userInfo with the one carried in the connect-state broadcast's extras; the
		// label is refreshed only on the next onStart.
		mBcReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if (BCMsg.ACTION_CONNECT_STATE.equals(action)) {
					Bundle bundle = intent.getExtras();
					userInfo = (UserInfo) bundle.getSerializable("userInfo");

					System.out.println(userInfo.nickName);
				}
			}
		};

		IntentFilter filterUnReadMsg = new IntentFilter(
				BCMsg.ACTION_CONNECT_STATE);
		// Registered from onCreate and unregistered in onDestroy, so broadcasts arrive for the
		// whole life of the activity, including while it is stopped.
		registerReceiver(mBcReceiver, filterUnReadMsg);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The exit button is shown only for a user that has a nickname.
		if (userInfo != null) {
			if (userInfo.nickName != null) {
				userLoginTv.setText(userInfo.nickName);
				exitBtn.setVisibility(View.VISIBLE);
			}
		}
		// activityStart pairs with activityStop in onStop. The tracker fetched here is the one
		// every click handler uses, so clicks rely on onStart having run first.
		EasyTracker.getInstance().activityStart(this);
		tracker = EasyTracker.getTracker();
		tracker.sendView(Constants.PATH + "/setting");
	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance().activityStop(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(mBcReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Every branch except the back button logs an analytics event under Constants.PATH before
		// acting.
		switch (v.getId()) {
		case R.id.rl_setting_login: {
			tracker.sendEvent(Constants.PATH + "/setting/personaldata",
					"setting_personaldata", "setting_personaldata", null);
			Intent intent = new Intent(this, ModityInfoActivity.class);
			// Passes the current userInfo, which may be null, on to the profile editor.
			intent.putExtra("userInfo", userInfo);
			startActivity(intent);
		}
			break;
		case R.id.ll_setting_feed_back: {
			tracker.sendEvent(Constants.PATH + "/setting/suggestion",
					"setting_suggestion", "setting_suggestion", null);
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);

		}
			break;
		case R.id.ll_setting_version_upgrade: {
			tracker.sendEvent(Constants.PATH + "/setting/update",
					"setting_update", "setting_update", null);
			// 更新
			final AsyncHttpClient client = new AsyncHttpClient();
			String urlStr = "https://open.appmaker.example/apis/version?alias=wetime";
			// 应用返回信息
			client.get(urlStr, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {
					// An empty response, malformed JSON, a missing "version" key or an empty array
					// all end silently with no dialog.
					if (!TextUtils.isEmpty(response)) {
						JSONArray jsonArray = null;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("version")) {
								jsonArray = jsonObject.getJSONArray("version");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (jsonArray != null && jsonArray.length() > 0) {

							Gson gson = new Gson();
							// The TypeToken keeps the generic LinkedList element type at runtime,
							// so Gson builds AppVersion objects from the array.
							LinkedList<AppVersion> dealsList = gson
									.fromJson(
											jsonArray.toString(),
											new TypeToken<LinkedList<AppVersion>>() {
											}.getType());

							for (int i = 0; i < dealsList.size(); i++) {
								Log.v("versioninfo", "" + dealsList.get(i));

								AppVersion d = dealsList.get(i);
								appName = d.getApp_name();
								// Only entries with this app's fixed display name set the version
								// fields; if several match, the last one wins.
								if (d.getApp_name().equals("微时刻")) {
									latestVersionName = d.getApp_version();
									// For example, "1.2.3" becomes 1<<48 + 2<<32 + 3<<16, which
									// compares greater than "1.2.0".
									LatestVersion = loadClientVersion(d
											.getApp_version());
									app_update_url = d.getApp_update_url();

								}
								Log.v("tag", "" + d.getApp_version());
							}

							// The installed version goes through the same packing, so the
							// comparison runs part by part from the first number.
							if (LatestVersion != null && LatestVersion > getVersionLong()) {
								needUpdateFlag = true;
							}
							if (needUpdateFlag) {
								// The rest of the update flow continues in UpdateManager, given
								// the screen width.
								mUpdateManager.checkUpdateInfo(width);
							} else {

								// Otherwise a one-button dialog reports that the installed version
								// is already current.
								CustomDialog.Builder customBuilder = new CustomDialog.Builder(
										SettingActivity.this);
								customBuilder
										.setTitle("提示")
										.setMessage("您安装的版本已经是最新的版本。")
										.setPositiveButton(
												"确认",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
								customBuilder.create().show();
								customBuilder.setVa(width);
								customBuilder
										.setOnTouchOutside();

							}
						}
					}
				}
			});
		}

			break;

		case R.id.ll_setting_about_us: {// 显示关于我们
			tracker.sendEvent(Constants.PATH + "/setting/about",
					"setting_about", "setting_about", null);
			Intent intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.ll_setting_about_weixin: {
			tracker.sendEvent(Constants.PATH + "/setting/follow",
					"setting_follow", "setting_follow", null);
			Intent intent = new Intent(this, AttentionToOurActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.iv_setting_wemeet_logo: {
			tracker.sendEvent(Constants.PATH + "/setting/recommend_weimi",
					"setting_recommend_weimi", "setting_recommend_weimi", null);
			Uri wementUrl = Uri.parse("http://www.appmaker.example/#wemeet");
			Intent intent = new Intent(Intent.ACTION_VIEW, wementUrl);
			startActivity(intent);
		}

			break;

		case R.id.iv_setting_huilife_logo: {
			tracker.sendEvent(Constants.PATH + "/setting/recommend_huishenghuo",
					"setting_recommend_huishenghuo",
					"setting_recommend_huishenghuo", null);
			Uri huilifeUrl = Uri.parse("http://www.appmaker.example/#hsh");
			Intent intent = new Intent(Intent.ACTION_VIEW, huilifeUrl);
			startActivity(intent);
		}

			break;
		case R.id.btn_setting_exit:
			tracker.sendEvent(Constants.PATH + "/setting/quit", "setting_quit",
					"setting_quit", null);
			exitDialog();
			break;
		case R.id.btn_header_left:
			finish();
			break;
		default:
			break;
		}

	}

	// 退出确认
	protected void exitDialog() {
		// Cancel only dismisses the dialog; confirm signs the user out and returns to
		// MainActivity.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setMessage("确定要退出微时刻应用吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// putString with null removes the key, so initialView falls back to an
						// empty name the next time this screen opens.
						logMessage.edit().putString("nickname", null).commit();
						logMessage.edit().putString("phonenum1", null).commit();
						File filedir = context.getFilesDir();
						String fileContent = "Hello world!";
						FileOutputStream outputStream;
						if (!filedir.exists()) {
							filedir.mkdir();
						}
						// MODE_PRIVATE replaces any earlier content of the private file "hope"
						// with the fixed text. A failed write is only printed.
						try {
							outputStream = openFileOutput("hope",
									Context.MODE_PRIVATE);
							outputStream.write(fileContent.getBytes());
							outputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.v("OK", "username" + username);
						exitBtn.setVisibility(View.GONE);
						
						// 点击退出按钮进行清除用户信息
						Intent intent = new Intent();
						// FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity in the task
						// and finishes the activities above it.
						intent.setClass(SettingActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						WeMentApplication.isNeedInitial=true;
						WeMentApplication.exitflag=true;
						context.startActivity(intent);
						overridePendingTransition(R.anim.right_in,
								R.anim.right_out);
						finish();
					}
				});
		customBuilder.create().show();
		customBuilder.setVa(width);
		customBuilder.setOnTouchOutside();
	}

	/**
	 * 获取当前客户端版本信息
	 */

	public Long getVersionLong() {
		// Packs the installed versionName the same way as the remote version, so the two longs
		// compare directly.
		return loadClientVersion(getVersionName());
	}

	public String getVersionName() {
		// Returns null when the package lookup throws; the exception is only printed.
		String version = null;
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info;
			info = manager.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * Each dot-separated part fills a 16-bit slot, first part highest, shifted left by (3 - i) *
	 * 16 bits. For example, "2.0" gives 2<<48 = 562949953421312. Every part must be a decimal
	 * number, or Long.parseLong throws NumberFormatException.
	 */
	public final long loadClientVersion(String versionName) {
		String[] numbers = versionName.split("\\.");
		long ret = 0;
		for (int i = 0; i < numbers.length; i++) {
			ret += (Long.parseLong(numbers[i])) << ((3 - i) * 16);
		}
		return ret;

	}

}
