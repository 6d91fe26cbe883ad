/*
 * Registers the user for guest Wi-Fi and then logs the device into the network's login gateway. At
 * start-up it checks whether the current SSID is "GuestNet": on other networks it shows a hint,
 * and for a logged-in user it swaps the phone field for a greeting. The "next" click picks a user
 * name and starts PasswordLoader. PasswordLoader posts a self-registration form and takes a
 * generated password from the returned HTML. When it finishes it starts LoginLoader, which posts
 * the user name and password and reports the outcome in a dialog. The tasks pass data only through
 * the UserName, rePassWord and statusCode fields, so they must run in that order.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FreeWifiActivity extends Activity implements View.OnClickListener {
	private Button connectBtn;
	private EditText phoneNumEt;
	/**
	 * Logged-in account number from "phonenum1"; null when no one is logged in.
	 */
	private String reUserName;
	private String SSID;
	private WifiManager mWifiManager;
	/**
	 * User name sent to both servers; set on each click before PasswordLoader starts.
	 */
	private String UserName;
	/**
	 * Set only when PasswordLoader finds the password field; otherwise it keeps its earlier value,
	 * which starts as null.
	 */
	private String rePassWord;
	/**
	 * Phone number typed in an earlier session, stored under "wifiusername"; lets later visits
	 * skip typing it again.
	 */
	private String wifiUsername;
	private String nickName;
	private SharedPreferences isReenter;
	private SharedPreferences logMessage;
	private CheckBox wifiPolicyCb;
	private ImageView wifiBtn;
	private LinearLayout loading;
	private Button wificonnectBtn;
	private TextView backText;
	/**
	 * Written by LoginLoader in the background and read in its onPostExecute; 0 means no response
	 * was received.
	 */
	private int statusCode;
	/**
	 * Set in onDestroy so a task that finishes later does not touch the closed screen.
	 */
	private boolean isFinished = false;
	private String shopUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_wifi);
		// Preferences are loaded before initialView because it reads nickName and reUserName.
		logMessage = getSharedPreferences("logmessage", MODE_PRIVATE);
		nickName = logMessage.getString("nickname", null);
		reUserName = logMessage.getString("phonenum1", null);
		wifiUsername = logMessage.getString("wifiusername", null);
		initialView();

	}

	/*
	 * 初始化各种视图
	 */
	public void initialView() {
		Button backBtn = (Button) findViewById(R.id.btn_header_left); // 返回键
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.icon_header_close);
		backBtn.setOnClickListener(this);
		connectBtn = (Button) findViewById(R.id.btn_free_wifi_next_step); // 完成键
		connectBtn.setOnClickListener(this);
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title); // 设置标题
		titleTv.setText(getResources().getString(R.string.new_connect));
		phoneNumEt = (EditText) findViewById(R.id.et_free_wifi_phonenum);
		backText = (TextView) findViewById(R.id.tv_free_wifi);
		wifiPolicyCb = (CheckBox) findViewById(R.id.cb_free_wifi_new_connect_accept); // wifi使用协议checkbox
		wifiBtn = (ImageView) findViewById(R.id.btn_free_wifi_new_connect_use_policy); // wifi使用协议
		wifiBtn.setOnClickListener(this);
		wificonnectBtn = (Button) findViewById(R.id.btn_free_wifi_next_step);
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		final TextView tv_wifi_ixinjiekou = (TextView) findViewById(R.id.tv_free_wifi_ixinjiekou);
		// 判断当前连接的是否为指定的wifi
		mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		if (mWifiInfo != null) {
			SSID = mWifiInfo.getSSID();
			// Strips one pair of surrounding quotes, e.g. "\"GuestNet\"" becomes GuestNet; an
			// unquoted name is left as it is.
			SSID = SSID == null ? null : SSID.replaceAll("^\"(.*)\"$", "$1"); // 4.2起SSID带引号
			if (SSID == null) {
				// A single space stands for an unknown network, so later equals calls cannot hit
				// null and the device is treated as not on GuestNet.
				SSID = " ";
			}
			if (SSID != null && !SSID.equals("GuestNet")) {
				tv_wifi_ixinjiekou.setVisibility(View.VISIBLE);
			} else if (SSID != null && SSID.equals("GuestNet")) {
				if (reUserName == null) {
				}
				// 判断是否登录，若已登录显示昵称
				if (nickName != null) {
					phoneNumEt.setVisibility(View.GONE);
					backText.setVisibility(View.VISIBLE);
					backText.setText("Hello，" + nickName + "!");
					UserName = reUserName;
				}
			}
		}
		TextView loadingTv = (TextView) findViewById(R.id.tv_loading);
		WeMentApplication app = (WeMentApplication) getApplication();
		// 得到TypeFace对象
		Typeface tf = app.typefaceAll;
		loadingTv.setTypeface(tf);
		titleTv.setTypeface(tf);
		backText.setTypeface(tf);
		wifiPolicyCb.setTypeface(tf);
		tv_wifi_ixinjiekou.setTypeface(tf);
		phoneNumEt.setTypeface(tf);
		connectBtn.setTypeface(tf);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SSID is still null here when getConnectionInfo returned null in initialView.
		if (SSID == null) {
			SSID = " ";
		}
		logMessage = getSharedPreferences("logmessage", MODE_PRIVATE);
		reUserName = logMessage.getString("phonenum1", null);// 登陆的账号
		nickName = logMessage.getString("nickname", null); // 昵称

		// On resume, the greeting is shown only when the device is not on GuestNet, using the
		// freshly reread account and nickname.
		if (reUserName != null) {
			if (!SSID.equals("GuestNet")) {
				phoneNumEt.setVisibility(View.GONE);
				backText.setVisibility(View.VISIBLE);
				backText.setText("Hello，" + nickName + "!");
				UserName = reUserName;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
			break;
		case R.id.btn_free_wifi_next_step:
			// The phone number must be typed only when there is neither a logged-in account nor a
			// stored Wi-Fi user name.
			if (reUserName == null && wifiUsername == null) {
				String phoneTemp = phoneNumEt.getText().toString();
				if (phoneTemp.length() == 0) {
					Toast_widget.newToast(R.string.please_input_phonenumber, this);
					connectBtn.setClickable(true);
					phoneNumEt.requestFocus();
					return;
				} else {
					// Accepts only 11 characters starting with 13, 15 or 18, e.g. "13912345678"
					// passes and "17012345678" is cleared with a toast; the other characters are
					// not checked.
					if (phoneTemp.length() == 11) {
						boolean isPhoneNumberWrong = true;
						boolean hasPrefix = phoneTemp.startsWith("13");
						isPhoneNumberWrong = isPhoneNumberWrong & (!hasPrefix);
						hasPrefix = phoneTemp.startsWith("15");
						isPhoneNumberWrong = isPhoneNumberWrong & (!hasPrefix);
						hasPrefix = phoneTemp.startsWith("18");
						isPhoneNumberWrong = isPhoneNumberWrong & (!hasPrefix);
						if (isPhoneNumberWrong) {
							Toast_widget.newToast(R.string.phonenumber_wrong_please_angin, this);
							connectBtn.setClickable(true);
							phoneNumEt.setText("");
							phoneNumEt.requestFocus();
							break;
						}
					} else {
						Toast_widget.newToast(R.string.phonenumber_wrong_please_angin, this);
						connectBtn.setClickable(true);
						phoneNumEt.setText("");
						phoneNumEt.requestFocus();
						return;
					}
				}
				if (!wifiPolicyCb.isChecked()) {
					Toast_widget.newToast(R.string.wifi_connect_policy, this);
					connectBtn.setClickable(true);
					break;
				}
				// The button stays disabled while the two tasks run; LoginLoader's onPostExecute
				// makes it clickable again.
				connectBtn.setClickable(false);
				UserName = phoneTemp;
				// The typed number is saved, so the next click (or next visit) uses the else
				// branch and skips typing.
				logMessage.edit().putString("wifiusername", UserName).commit();
				loading.setVisibility(View.VISIBLE);
				new PasswordLoader().execute();
			} else {
				if (!wifiPolicyCb.isChecked()) {
					connectBtn.setClickable(true);
					Log.e("hope", "uncheck");
					Toast_widget.newToast(R.string.wifi_connect_policy, this);
					break;
				}
				// A logged-in account takes priority over a stored Wi-Fi user name.
				UserName = reUserName != null ? reUserName : wifiUsername;
				loading.setVisibility(View.VISIBLE);
				new PasswordLoader().execute();
			}
			break;
		case R.id.btn_free_wifi_new_connect_use_policy:
			Intent intent = new Intent(this, UsePolicyActivity.class);
			intent.putExtra("policytype", "wifi");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Second step of the chain: posts the user name and scraped password to the login gateway and
	 * shows the result.
	 */
	class LoginLoader extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// POST的URL
			String httpUrl = "http://wifiac.guestnet.example:880/cgi-bin/hslogin.cgi";
			// 建立HttpPost对像
			String httpBody = "f_user=" + formValue(UserName) + "&f_pass=" + formValue(rePassWord) + "&submit=请登录";
			HttpPost httpPost = new HttpPost(httpUrl);
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			// Reset before each attempt, so an exception leaves 0 and the result counts as a
			// failure.
			statusCode = 0;
			try {
				httpPost.setEntity(new StringEntity(httpBody));
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpPost);
				statusCode = httpResponse.getStatusLine().getStatusCode();
			} catch (ClientProtocolException e) {
				Log.e("PostActivity", "ClientProtocolException");
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("PostActivity", "IOException");
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Skips all UI work after onDestroy, so no dialog is shown for a closed screen.
			if (!isFinished) {
				connectBtn.setClickable(true);
				WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
				if (mWifiInfo != null) {
					// The SSID is read again because the device may have changed network while the
					// requests ran.
					SSID = mWifiInfo.getSSID();
					SSID = SSID == null ? null : SSID.replaceAll("^\"(.*)\"$", "$1");
					if (SSID == null) {
						SSID = " ";
					}
					// Success needs both HTTP 200 and the device still on GuestNet; e.g. status
					// 200 on "GuestNet" shows the success dialog, while status 0 after an
					// exception shows the failure dialog.
					if (statusCode != 200 || SSID != null && !SSID.equals("GuestNet")) {
						CustomDialog.Builder builder = new CustomDialog.Builder(FreeWifiActivity.this);
						loading.setVisibility(View.INVISIBLE);
						builder.setMessage(R.string.wifi_connect_fail).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								connectBtn.setClickable(true);
								dialog.dismiss();
							}
						});
						DisplayMetrics dm2 = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm2);
						int width = dm2.widthPixels;
						Dialog dialog = builder.create();
						dialog.show();
						Window dialogWindow = dialog.getWindow();
						WindowManager.LayoutParams lp = dialogWindow.getAttributes();
						dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 此处可以设置dialog显示的位置
						// With x at 15 and width at screen width minus 30, the dialog leaves a
						// 15-pixel margin on each side; e.g. a 720-pixel screen gives a 690-pixel
						// dialog.
						lp.x = 15; // 新位置X坐标
						lp.width = width - 30;
						dialogWindow.setAttributes(lp);
					} else {
						CustomDialog.Builder builder = new CustomDialog.Builder(FreeWifiActivity.this);
						loading.setVisibility(View.INVISIBLE);
						builder.setMessage(R.string.wifi_connect_success).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Confirming success closes the whole screen, not just the dialog.
								FreeWifiActivity.this.finish();
							}
						});
						DisplayMetrics dm2 = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm2);
						int width = dm2.widthPixels;
						Dialog dialog = builder.create();
						dialog.show();
						Window dialogWindow = dialog.getWindow();
						WindowManager.LayoutParams lp = dialogWindow.getAttributes();
						dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); // 此处可以设置dialog显示的位置
						lp.x = 15; // 新位置X坐标
						lp.width = width - 30;
						dialogWindow.setAttributes(lp);
					}
				}
				// Also hides the overlay when getConnectionInfo returned null and no dialog was
				// shown.
				loading.setVisibility(View.INVISIBLE);
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * First step of the chain: registers UserName and scrapes the password that LoginLoader needs.
	 */
	class PasswordLoader extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			String result = "";
			// POST的URL
			String httpUrl = "http://wifipass.guestnet.example/selfregist-GuestNet-7F.php";
			// 建立HttpPost对像
			String httpBody = "username=" + formValue(UserName) + "&expire_after=4&role_id=2&create_time=&remote_addr=&auto_update_account=1&creator_accept_terms=true";
			HttpPost httpPost = new HttpPost(httpUrl);
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			try {
				httpPost.setEntity(new StringEntity(httpBody));
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// On a non-200 status or an exception, result stays empty, so the search below
				// finds nothing and rePassWord is left unchanged.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (ClientProtocolException e) {
				Log.e("PostActivity", "ClientProtocolException");
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("PostActivity", "IOException");
				e.printStackTrace();
			}
			// 提取密码
			String prefixPasswordElement = "<input type=\"hidden\" name=\"password\"";
			String suffixPasswordElement = "/>";
			// Trace for `<input type="hidden" name="password" value="abc" />`: the text from the
			// tag start through "/>" is cut out, then the text from "value=" on, and the part
			// between its first two quotes, abc, becomes rePassWord.
			int prefixPasswordindex = result.indexOf(prefixPasswordElement);
			int suffixPasswordindex = result.indexOf(suffixPasswordElement, prefixPasswordindex);
			if (prefixPasswordindex != -1 && suffixPasswordindex != -1) {
				String passwordSubString = result.substring(prefixPasswordindex, suffixPasswordindex + 2);
				String passwordValue = passwordSubString.substring(passwordSubString.indexOf("value="));
				int passwordStartIndex = passwordValue.indexOf("\"") + 1;
				int passwordEndIndex = passwordValue.indexOf("\"", passwordStartIndex);
				rePassWord = passwordValue.substring(passwordStartIndex, passwordEndIndex);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the background work and always starts the login, whether
			// or not a password was found.
			new LoginLoader().execute();
			super.onPostExecute(result);
		}
	}

	/**
	 * URL-encodes as UTF-8, e.g. "a b" becomes "a+b"; null is returned as null, and the raw value
	 * is used if the encoding is unavailable.
	 */
	private static String formValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so running tasks see it in onPostExecute.
		isFinished = true;
		super.onDestroy();
	}

	// 正则验证手机号
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^((13[0-9])|(147)|(145)|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);

		return m.matches();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same slide-down animation as the header button; a held, repeating
		// back key is ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
		}
		// Returns true for every key, so all keys are reported as handled here.
		return true;
	}
}
