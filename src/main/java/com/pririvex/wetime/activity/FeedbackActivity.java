/*
 * Collects a feedback text and a contact phone, then posts them with device and app details as a
 * multipart form to a suggestion endpoint. A submit click runs three checks in order: the text is
 * not empty, a network is up, and checkInput passes. checkInput also copies the trimmed field
 * values into the fields that startSubmitIntent reads, so it must run before the upload. The
 * account number read from the "logmessage" preferences in onCreate is sent as user_id. The upload
 * is asynchronous: its callbacks hide the loading overlay, show the result and close the screen
 * when the reply JSON has an "id".
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈模块（提交）
 * 
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

	private EditText feedbackEt = null;
	/**
	 * Account number stored under "phonenum1" in the "logmessage" preferences; null when that key
	 * was never written.
	 */
	private String feedbackPhonenum;
	private EditText phonenumberEt = null;
	private Button submitButton = null;
	/**
	 * Set by checkInput on each submit; may be an empty string, since only the feedback text is
	 * required.
	 */
	private String phoneNumber = null;
	/**
	 * Trimmed feedback text, set by checkInput right before startSubmitIntent reads it.
	 */
	private String feedbackContent;
	private TextView countTv;
	private LinearLayout loading;
	private Boolean feedbackSubmitFlag = true;
	private SharedPreferences logMessage;
	public static final String TAG = FeedbackActivity.class.getSimpleName();

	/**
	 * Maps message codes to results: 1 shows the success toast and closes the screen, 2 shows the
	 * upload-error toast and leaves it open, and any other code is ignored.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(FeedbackActivity.this, R.string.setting_feedback_success, Toast.LENGTH_LONG).show();
				FeedbackActivity.this.finish();
				break;
			case 2:
				Toast.makeText(FeedbackActivity.this, R.string.feedback_upload_error, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initialView();
		// Preferences are read after the views are set up; nothing in initialView depends on them.
		logMessage = getSharedPreferences("logmessage", MODE_PRIVATE);
		feedbackPhonenum = logMessage.getString("phonenum1", null);

	}

	/*
	 * 初始化各种视图
	 */
	public void initialView() {
		Button backBtn = (Button) findViewById(R.id.btn_header_left); // 返回键
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.btn_feedback_submit); // 完成键
		submitButton.setOnClickListener(this);
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title); // 设置标题
		titleTv.setText(getResources().getString(R.string.feedback));
		feedbackEt = (EditText) findViewById(R.id.et_feedback_suggestion); // 反馈内容
		phonenumberEt = (EditText) findViewById(R.id.et_feedback_phone); // 联系电话
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		countTv = (TextView) findViewById(R.id.tv_feedback_count);
		feedbackEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counter text is the current length over a fixed 140, e.g. 37 characters shows
				// "37/140".
				int textCount = feedbackEt.getText().length();
				if (textCount >= 0) {
					countTv.setText(textCount + "/" + 140);
				}
			}
		});
		TextView loadingTv = (TextView) findViewById(R.id.tv_loading);
		// The shared typeface comes from the application object, so every screen that uses it
		// shows the same font.
		WeMentApplication app = (WeMentApplication) getApplication();
		// 得到TypeFace对象
		Typeface tf = app.typefaceAll;
		loadingTv.setTypeface(tf);
		countTv.setTypeface(tf);
		feedbackEt.setTypeface(tf);
		titleTv.setTypeface(tf);
		countTv.setTypeface(tf);
		submitButton.setTypeface(tf);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_feedback_submit:
			// isEditTextFilled shows its own toast when the text is empty, so this branch needs no
			// else.
			if (isEditTextFilled()) {
				if (!getNetWorkStatus()) {
					Toast_widget.newToast(R.string.no_network_check_it, this);
				} else {
					Boolean checkInput = checkInput();
					if (checkInput) {
						// The overlay is shown before the request starts and is hidden again by
						// the response callbacks.
						loading.setVisibility(View.VISIBLE);
						// A result of 0 means building the request threw, so no callback will hide
						// the overlay; it has to be hidden here.
						if (startSubmitIntent() == 0) {
							loading.setVisibility(View.GONE);
							Toast_widget.newToast(R.string.feedback_upload_error, this);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	// 检测输入文本框内容
	private Boolean checkInput() {

		// Both values are trimmed, so text made only of spaces counts as empty and is rejected.
		feedbackContent = feedbackEt.getText().toString().trim(); // 反馈内容
		phoneNumber = phonenumberEt.getText().toString().trim();
		if (feedbackContent.length() == 0) {
			return false;
		}
		return true;
	}

	private int startSubmitIntent() {
		// Stays 1 once the request is handed to the client, whatever the server later answers;
		// only an exception while building it sets 0.
		int status = 1;
		Build bd = new Build();
		String product_model = Build.MODEL;
		String os_version = android.os.Build.VERSION.RELEASE;
		String app_version = getVersion();
		String platform = "android";
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mTelephonyMgr.getSubscriberId();
		try {

			// 设置反馈内容
			RequestParams params = new RequestParams();

			// Every text part below is encoded as UTF-8, so the Chinese label and any Chinese
			// feedback text reach the server intact.
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			reqEntity.addPart("content", new StringBody(feedbackContent, Charset.forName("UTF-8")));
			reqEntity.addPart("user_id", new StringBody(feedbackPhonenum, Charset.forName("UTF-8")));
			reqEntity.addPart("phone", new StringBody(phoneNumber, Charset.forName("UTF-8")));
			reqEntity.addPart("product_model", new StringBody(product_model, Charset.forName("UTF-8")));
			reqEntity.addPart("os_version", new StringBody(os_version, Charset.forName("UTF-8")));
			// The version name is sent with an app-name label in front, e.g. "微时刻：1.2".
			reqEntity.addPart("app_version", new StringBody("微时刻：" + app_version, Charset.forName("UTF-8")));
			reqEntity.addPart("platform", new StringBody(platform, Charset.forName("UTF-8")));
			reqEntity.addPart("account_id ", new StringBody("123456", Charset.forName("UTF-8")));

			AsyncHttpClient client = new AsyncHttpClient();
			String strURL = "http://open.guestnet.example/apis/suggestion";
			// No request headers are passed; the multipart entity supplies its own content type.
			client.post(this, strURL, reqEntity, null, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error) {
					loading.setVisibility(View.GONE);
					Toast.makeText(FeedbackActivity.this, R.string.feedback_upload_error, Toast.LENGTH_LONG).show();
					super.onFailure(error);
				}

				@Override
				public void onSuccess(String response) {
					loading.setVisibility(View.GONE);
					// An empty reply only hides the overlay: no toast is shown and the screen
					// stays open.
					if (TextUtils.isEmpty(response))
						return;

					JSONObject jsonObject = null;
					// If the reply is not valid JSON, jsonObject stays null and control falls
					// through to the error toast below.
					try {
						jsonObject = new JSONObject(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Success is judged only by an "id" key in the reply, not by its value.
					if (jsonObject != null && jsonObject.has("id")) {
						Toast_widget.newToast(R.string.setting_feedback_success, FeedbackActivity.this);
						FeedbackActivity.this.finish();
					} else {
						Toast_widget.newToast(R.string.feedback_upload_error, FeedbackActivity.this);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			status = 0;
		}

		return status;
	}

	@Override
	protected void onResume() {
		feedbackSubmitFlag = true;
		super.onResume();
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		String version = null;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;

	}

	/**
	 * Returns true only when an active network exists and reports itself available; with no active
	 * network the result is false.
	 */
	private boolean getNetWorkStatus() {
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE); // 获取网络服务
		cwjManager.getActiveNetworkInfo();
		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable(); // 判断网络是否可用
		}
		return netSataus;
	}

	/**
	 * Shows a toast and moves focus to the feedback box when the trimmed text is empty; otherwise
	 * returns true and leaves the UI unchanged.
	 */
	private boolean isEditTextFilled() {
		boolean flag = true;
		if (feedbackEt.getText().toString().trim().equals("")) {
			flag = false;
			Toast_widget.newToast("反馈意见不能为空", this);
			feedbackEt.requestFocus();

		}
		return flag;
	}

	// 正则验证手机号
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^((13[0-9])|(147)|(145)|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);

		return m.matches();
	}

}
