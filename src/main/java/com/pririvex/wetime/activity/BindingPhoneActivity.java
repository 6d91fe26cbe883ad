/*
 * Binds a phone number to a third-party social login: the user enters a number, asks for an SMS
 * code, and then submits the code. Asking for a code first checks whether the number is bound
 * already (phoneIsBindLoader). If it is, the user may release it (messageLoader), and submitting
 * then sends the unbind request (unBindWeiboTask). Otherwise, submitting uploads the avatar image
 * (imageUploadProcess) and then sends the bind request (bindServerLoader). The tasks share state
 * through fields (phoneNum, type_weibo, weiboIdString, Resultcode, isWeiboBind, imageReturnUrl),
 * so the check must complete before submit. Success stores account data in the "logmessage"
 * preferences and finishes with RESULT_OK.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.utils.JsonWriter;
import com.pririvex.wetime.utils.OtherHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONException;
import org.json.JSONObject;

public class BindingPhoneActivity extends Activity implements View.OnClickListener {
	public static final String TAG="BindingPhoneActivity";
	private TextView titleTv;
	private EditText phoneEt;
	private EditText verificationCodeEt;
	private Button getVerificationCodeBtn;
	private Button nextStepBtn;
	/**
	 * The number actually sent to the server; the loaders copy it from phoneNum4 before posting,
	 * and bindServerLoader's result handler later stores it as "phonenum1".
	 */
	private String phoneNum;
	private LinearLayout loading;
	/**
	 * Raw response body shared by messageLoader, phoneIsBindLoader and unBindWeiboTask; each
	 * overwrites it, so only the most recent task's reply is parsed.
	 */
	private String messageResult;
	private String codeResult;
	private SharedPreferences logMessage;
	private MyCount mCount;
	private String type;
	/**
	 * Set by phoneIsBindLoader from weiboType; unBindWeiboTask uses it both as the JSON key for
	 * the account id and to pick the "codes" value.
	 */
	private String type_weibo="";
	private String weiboIdString="";
	/**
	 * True once the phone check returned 200, false after 501; this picks which request the submit
	 * button runs.
	 */
	private boolean isWeiboBind=false;
	/**
	 * Last validated number, kept in preferences under "phonenum4" so it is prefilled when the
	 * screen is opened again.
	 */
	private String phoneNum4;
	private String  weiboType;
	private String  weiboName;
	/**
	 * The check's result code (e.g. 2000 or 2001) as text, forwarded to the bind request; stays
	 * "0" if the check never returned 200.
	 */
	private String	Resultcode="0";
	/**
	 * Verification code captured at submit time for the unbind or bind request body.
	 */
	private String   code;
	private Bitmap mBitmap;
	private String photoStirngUrl;
	/**
	 * Image address returned by the upload; set before bindServerLoader starts, which sends it as
	 * "portrait".
	 */
	private String imageReturnUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		// Views are looked up first because initialData may write a saved number into phoneEt.
		initialView();
		initialData();
	}
	
	public void initialData()
	{
		// The "type" extra is compared with equals() without a null check here and in onClick, so
		// the starting intent must carry it.
		weiboType=getIntent().getStringExtra("weiboType");
		type=getIntent().getStringExtra("type");
		photoStirngUrl=getIntent().getStringExtra("downLoadImage");
		logMessage=getSharedPreferences("logmessage", MODE_PRIVATE);
		phoneNum4=logMessage.getString("phonenum4", null);
		weiboName=logMessage.getString("nickname1", null);
		// Only the "weibo" flow prefills the phone field from the saved number.
		if(type.equals("weibo"))
		{
			if(phoneNum4!=null)
			{
				phoneEt.setText(phoneNum4);
			}
		}
	}
	
	public void initialView()
	{
		Button backBtn=(Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.icon_header_close);
		backBtn.setOnClickListener(this);
		titleTv=(TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.binding_phone));
		phoneEt=(EditText) findViewById(R.id.et_binding_phonenum);
		verificationCodeEt=(EditText) findViewById(R.id.et_binding_verification_code);
		getVerificationCodeBtn=(Button) findViewById(R.id.btn_binding_get_verifycode);
		getVerificationCodeBtn.setOnClickListener(this);
		nextStepBtn=(Button) findViewById(R.id.btn_binding_submit);
		nextStepBtn.setOnClickListener(this);
		loading=(LinearLayout) findViewById(R.id.ll_loading);
		TextView loadingTv=(TextView) findViewById(R.id.tv_loading);
		// The application supplies one shared typeface, applied to every visible text view on this
		// screen.
		WeMentApplication wMAapplication=(WeMentApplication) getApplication();
		Typeface tf=wMAapplication.typefaceAll;
		titleTv.setTypeface(tf);
		phoneEt.setTypeface(tf);
		verificationCodeEt.setTypeface(tf);
		getVerificationCodeBtn.setTypeface(tf);
		nextStepBtn.setTypeface(tf);
		loadingTv.setTypeface(tf);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_binding_get_verifycode:
			// Requesting a code validates the number locally before any network call.
			String phoneTemp = phoneEt.getText().toString();
			if (phoneTemp.length() == 0) {
				Toast_widget.newToast(R.string.please_input_phonenumber,
						BindingPhoneActivity.this);
				phoneEt.requestFocus();
			} else {
				// Accepts only 11-digit numbers starting with 13, 15, 18 or 147; e.g.
				// "13912345678" passes, while "12912345678" is rejected and the field cleared.
				if ((phoneTemp.length() != 11
						|| (!phoneTemp.startsWith("13") && !phoneTemp
								.startsWith("15") && !phoneTemp.startsWith("18")
								& !phoneTemp.startsWith("147")))) {
					Toast_widget.newToast(
							R.string.phonenumber_wrong_please_angin,
							BindingPhoneActivity.this);
					phoneEt.setText("");
					phoneEt.requestFocus();
				}
				else {
					// The number is persisted before the network check, so it survives even if the
					// check fails.
					if(type.equals("weibo")){
						phoneNum4=phoneEt.getText().toString();
						logMessage.edit().putString("phonenum4", phoneNum4).commit();
					}
					// 60-second lockout with one-second ticks; the button stays disabled until
					// MyCount.onFinish re-enables it.
					mCount = new MyCount(60000, 1000);
					getVerificationCodeBtn.setEnabled(false);
					loading.setVisibility(View.VISIBLE);
					// Only the weibo flow starts the countdown and the bound-check request.
					if(type.equals("weibo"))
					{
						mCount.start();
						new phoneIsBindLoader().execute();
					}
				}
			}
			break;
		case R.id.btn_binding_submit:
			// Submit repeats the phone validation, then requires a 6-digit code before choosing a
			// request.
			if(type.equals("weibo")){
				phoneTemp = phoneEt.getText().toString();
				if (phoneTemp.length() == 0) {
					Toast_widget.newToast(R.string.phonenumber_wrong_please_angin,
							BindingPhoneActivity.this);
					phoneEt.requestFocus();
				} else {
					if ((phoneTemp.length() != 11
							|| (!phoneTemp.startsWith("13") && !phoneTemp
									.startsWith("15") && !phoneTemp.startsWith("18")
									& !phoneTemp.startsWith("147")))) {
						Toast_widget.newToast(
								R.string.phonenumber_wrong_please_angin,
								BindingPhoneActivity.this);
						phoneEt.setText("");
						phoneEt.requestFocus();
					}else if(verificationCodeEt.getText().length()==0){
						Toast_widget.newToast(
								R.string.wifi_input_verification_code,
								BindingPhoneActivity.this);
						verificationCodeEt.requestFocus();
					}else if(verificationCodeEt.getText().length() != 6){
						Toast_widget.newToast(R.string.code_wrong_please_again,
								BindingPhoneActivity.this);	
						verificationCodeEt.setText("");
						verificationCodeEt.requestFocus();
					}
					else {
						loading.setVisibility(View.VISIBLE);
						if(type.equals("weibo"))
						{
							// An unbound number or a released one (501 from the check) goes
							// through the unbind request; a number the check accepted goes through
							// avatar upload and then bind.
							if (!isWeiboBind) {
								code=verificationCodeEt.getText().toString();
								new unBindWeiboTask().execute();
							}
							else 
							{
								code=verificationCodeEt.getText().toString();
								imageUploadProcess();
							}
						}
					}
				}
			}
			break;
		case R.id.btn_header_left:
			finish();
			break;
		}
	}

	/**
	 * Reads the "status" field of a JSON reply as text, e.g. {"status":200} gives "200"; an empty
	 * body or unparsable JSON gives null, which callers treat as a network failure.
	 */
	protected String getReturnStatus(String result) {
		String check=null;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				check = json.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return check;
	}
	
	/**
	 * Sends the request that releases a number already bound to another account, then tells the
	 * user to check for the SMS.
	 */
	class messageLoader extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... arg0) {
			// For any type other than "weibo" the URL stays empty and phoneNum is not refreshed.
			String checkURL="";
			if("weibo".equals(type)){
				phoneNum=phoneNum4;
				checkURL="http://member.app-server.example/api/users/tounbind";
			}
			JsonWriter jsonWriter = new JsonWriter();
			jsonWriter.writeStartObject();
			jsonWriter.write("phone", phoneNum);
			jsonWriter.write("flag", "2");
			Log.e("hope", phoneNum);
			jsonWriter.writeEndObject();
			String RequestContent = jsonWriter.toString();
			try {
				messageResult = OtherHelper.beginPostRequest(checkURL,
						RequestContent, "", true, true);
				Log.e("hope", messageResult);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			loading.setVisibility(View.GONE);
			// A null status means no usable reply: the countdown is stopped, and the button is
			// reset and re-enabled so the user can retry.
			String Result=getReturnStatus(messageResult);
			if(Result!=null){
					if (Result.equals("200")) {						
						if("weibo".equals(type)){
							logMessage.edit().putString("phonenum4", phoneNum4).commit();
							phoneNum=phoneNum4;
						}
						Toast_widget.newToast(R.string.wifi_check_your_message,
								BindingPhoneActivity.this);
					}else if (Result.equals("501") && !type.equals("get")) {
							// cancel() alone would leave the button disabled with a stale
							// countdown label; calling onFinish() directly restores it.
							mCount.cancel();
							mCount.onFinish();
							AlertDialog.Builder builder = new AlertDialog.Builder(
									BindingPhoneActivity.this);
							builder.setNegativeButton(
									getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											arg0.dismiss();

										}
									});
							builder.setCancelable(true);
							builder.setTitle(getResources().getString(
									R.string.phone_has_bound));
							builder.setMessage(getResources().getString(
									R.string.phone_has_bound_and_login));
							builder.setPositiveButton(
									getResources().getString(R.string.login),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											finish();
										}
									}).show();
					}
			}else{
				mCount.cancel();
				getVerificationCodeBtn.setText(getResources().getString(R.string.setting_get_verification_code));
				getVerificationCodeBtn.setEnabled(true);
				AlertDialog.Builder builder = new AlertDialog.Builder(BindingPhoneActivity.this);
				builder.setMessage(getResources().getString(R.string.network_interruption));
				builder.setPositiveButton(
						getResources().getString(R.string.positive),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
								arg0.dismiss();
							}
						});
				builder.create().show();
			}
		}
	}
	
	/**
	 * Countdown that shows the remaining seconds on the get-code button and restores it when time
	 * runs out.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getVerificationCodeBtn.setText(getResources().getString(R.string.setting_get_verification_code));
			getVerificationCodeBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds by integer division, e.g. 42999 ms left shows the label followed by
			// "(42)".
			getVerificationCodeBtn.setText(getResources().getString(R.string.setting_get_verification_code)+"("+millisUntilFinished / 1000+")");
		}
	}
	
	/**
	 * Asks the server whether the number is already bound for this login kind, and prepares the
	 * type key and account id that the submit requests reuse.
	 */
	class phoneIsBindLoader extends AsyncTask<Void, Void, Void>{
        @Override
		protected Void doInBackground(Void... params) {
			String checkURL="";
			phoneNum=phoneNum4;
			// weiboType selects both the JSON key name and which stored account id is used; an
			// unrecognised value leaves both at their previous values.
			if(weiboType.equals("qqWeibo"))
			{
				type_weibo="TencentWeiboName";
				weiboIdString=logMessage.getString("qweiboid", null);
			}else if(weiboType.equals("sinaWeibo")) {
				type_weibo="SinaWeiboName";
				weiboIdString=logMessage.getString("sinaweiboid", null);		
			}else if(weiboType.equals("qq_login")){
				type_weibo="qq_id";
				weiboIdString=logMessage.getString("qq_login_id", null);
			}
			JsonWriter jsonWriter = new JsonWriter();
			jsonWriter.writeStartObject();
			jsonWriter.write("phone", phoneNum);
			jsonWriter.write("type", type_weibo);
			jsonWriter.write("flag", "2");
			jsonWriter.writeEndObject();
			String RequestContent = jsonWriter.toString();
			checkURL="http://member.app-server.example/api/users/phoneisbind";
			try {
				messageResult= OtherHelper.beginPostRequest(checkURL, RequestContent, "", true, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
    	
    	@Override
		protected void onPostExecute(Void result) {
			loading.setVisibility(View.GONE);
			try {
				if(messageResult!=null)
				{
					JSONObject json=new JSONObject(messageResult);
					// Parsing errors, including a missing "data" object, fall to the catch and
					// leave isWeiboBind unchanged.
					int status=json.getInt("status");
					if(status==200)
					{
						// A 200 reply means the number can be bound directly, so submit will
						// upload the avatar and call bind.
						isWeiboBind=true;
						String data=json.getString("data");
						JSONObject dataJson=new JSONObject(data);
						int codes=dataJson.getInt("codes");
						dataJson.getString("message");
						// The numeric result code is kept as text so bindServerLoader can send it
						// back as "codes".
						Resultcode=String.valueOf(codes);
						if(codes==2002)
						{
							Log.v(TAG,code+": 该手机号已注册但还未绑定腾讯微博");
						}else if(codes==2000)
						{
							Log.v(TAG,code+": 尚未注册的手机号准备绑定微博");
						}else if(codes==2001)
						{
							Log.v(TAG,code+": 该手机号已注册但还未绑定新浪微博");
						}else if(codes==2032){
							Log.v(TAG,code+": 该手机号已经注册过但还未绑定QQ");
						}
							Toast_widget.newToast(R.string.wifi_check_your_message,BindingPhoneActivity.this);
					}
					else if(status==501)
					{
						// 501 means the number is bound to another account; the dialog cannot be
						// dismissed without choosing.
						isWeiboBind=false;
						AlertDialog.Builder builder=new AlertDialog.Builder(BindingPhoneActivity.this);
						builder.setCancelable(false);
						builder.setTitle(getResources().getString(R.string.phone_has_bound));
						builder.setMessage(getResources().getString(R.string.phone_has_bound_weibo));
						builder.setPositiveButton(getResources().getString(R.string.regist_positive),
								new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The positive choice restarts the 60-second lockout from the
								// beginning and sends the release request for the same number.
								mCount.cancel();
								mCount.onFinish();
								mCount.start();
								new messageLoader().execute();
								getVerificationCodeBtn.setEnabled(false);
							}
						});
						builder.setNegativeButton(getResources().getString(R.string.regist_negative),
								new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The negative choice clears the number and unlocks the get-code
								// button immediately.
								phoneEt.setText("");
								mCount.cancel();
								mCount.onFinish();
							}
						});
						builder.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	 /**
	  * Submits the code to take the number over, sending the account id under the key chosen by
	  * phoneIsBindLoader.
	  */
	 class unBindWeiboTask extends AsyncTask<Void, Void, Void>{
			@Override
			protected Void doInBackground(Void... arg0) {
				JsonWriter jsonWriter = new JsonWriter();
				jsonWriter.writeStartObject();
				jsonWriter.write("phone", phoneNum);
				// "codes" is "1" only for the Sina key; every other login kind sends "2".
				if(type_weibo.equals("SinaWeiboName")){
					jsonWriter.write("codes", "1");
				}else{
					jsonWriter.write("codes", "2");
				}
				jsonWriter.write(type_weibo, weiboIdString);
				jsonWriter.write("vcode", code);
				jsonWriter.write("flag", "2");
				jsonWriter.writeEndObject();
				String RequestContent = jsonWriter.toString();
				String checkURL="http://member.app-server.example/api/users/unbind";
				try {
					messageResult = OtherHelper.beginPostRequest(checkURL, RequestContent, "", true, true);
					Log.e("unweiboTask", "status " + getReturnStatus(messageResult));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				loading.setVisibility(View.GONE);
				nextStepBtn.setEnabled(true);
				try {
					// A null or non-JSON reply throws here and is only printed, so the loading
					// view is hidden but no message appears.
					JSONObject json=new JSONObject(messageResult);
					int status=json.getInt("status");
					if(status==200)
					{
						String data=json.getString("data");
						JSONObject dataJson=new JSONObject(data);
						int codes=dataJson.getInt("codes");
						if(dataJson.has("user")){
							String user=dataJson.getString("user");
							JSONObject userJson=new JSONObject(user);
							String currentNickName=userJson.getString("nick");
							// Each optional part of the reply (user nick, card number and
							// password, card type) is stored only if present, in its own
							// preferences commit.
							logMessage.edit().putString("nickname", currentNickName).commit();
						}
						if(dataJson.has("card")){
							String cardStr=dataJson.getString("card");
							JSONObject cardObject=new JSONObject(cardStr);
							String card_no=cardObject.getString("card_no");
							String card_pwd=cardObject.getString("card_pwd");
							logMessage.edit().putString("card_no", card_no).commit();
							logMessage.edit().putString("card_pwd", card_pwd).commit();
							Log.v(TAG, "no-> "+card_no);
						}
						if(dataJson.has("card_type")){
							logMessage.edit().putString("card_type", dataJson.getString("card_type")).commit();
						}
						Log.v(TAG, codes+": 绑定更新成功");
						// The number is recorded as the bound number before the screen closes with
						// RESULT_OK for the caller.
						logMessage.edit().putString("phonenum1", phoneNum).commit();
						nextStepBtn.setEnabled(true);
						Intent intent = new Intent(BindingPhoneActivity.this,MainActivity.class);
						setResult(RESULT_OK,intent);	
						finish();				
					}else if(status==501){
						String message=json.getString("message");
						JSONObject msgJson=new JSONObject(message);
						int codes=msgJson.getInt("codes");
						if(codes==5018){
							Toast_widget.newToast(R.string.code_wrong_please_again,BindingPhoneActivity.this);
							verificationCodeEt.setText("");
						}else if(codes==5048){
							Toast_widget.newToast(R.string.wifi_connect_code_overdue, BindingPhoneActivity.this);
							verificationCodeEt.setText("");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    }
	
	/**
	 * Binds the number to the social account, sending the nickname and uploaded avatar address
	 * along with the check's result code.
	 */
	class bindServerLoader extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params) {
			// This local shadows the field, so the request uses phoneNum4, while onPostExecute
			// stores the field value.
			String phoneNum=null;
			if("weibo".equals(type)){
			phoneNum=phoneNum4;}
			JsonWriter jsonWriter = new JsonWriter();
 			jsonWriter.writeStartObject();
 			jsonWriter.write("phone",phoneNum);
 			jsonWriter.write("vcode",code);	
			// Any weiboType other than the two QQ kinds is sent as a Sina account.
			if(weiboType.equals("qqWeibo"))
			{
				String QweiboID=logMessage.getString("qweiboid", null);
				jsonWriter.write("TencentWeiboName",QweiboID);
			}else if(weiboType.equals("qq_login"))
			{
				String QQLoginID=logMessage.getString("qq_login_id", null);
				jsonWriter.write("qq_id",QQLoginID);
			}else{
				String weiboID=logMessage.getString("sinaweiboid", null);
				jsonWriter.write("SinaWeiboName",weiboID);		
			}
			// Nested "info" object carrying the stored nickname ("nickname1") and the avatar
			// address from the upload.
			JsonWriter jsonWriter2 = new JsonWriter();
 			jsonWriter2.writeStartObject();
 			jsonWriter2.write("nick",weiboName);
 			jsonWriter2.write("portrait",imageReturnUrl);
 			jsonWriter2.writeEndObject();
			jsonWriter.write("info", jsonWriter2);
			jsonWriter.write("codes",Resultcode);
			jsonWriter.writeEndObject();
			String  RequestContent = jsonWriter.toString();
			String checkURL="http://member.app-server.example/api/users/bind";
			try {
				codeResult= OtherHelper.beginPostRequest(checkURL,RequestContent,"", true, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			int codes=0;
			String Result=getReturnStatus(codeResult);
			loading.setVisibility(View.GONE);
			nextStepBtn.setEnabled(true);
			 // A null status (empty or unparsable reply) shows a network-interruption dialog; the
			 // code is kept for a retry.
			 if(Result==null)
			 {
				 	nextStepBtn.setEnabled(true);
					AlertDialog.Builder builder = new AlertDialog.Builder(BindingPhoneActivity.this);
					builder.setMessage(getResources().getString(R.string.network_interruption));
					builder.setPositiveButton(
							getResources().getString(R.string.positive),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									arg0.dismiss();
								}
							});
					builder.create().show();
			} else if ("200".equals(Result)) {
		 			try {
		 				JSONObject json = new JSONObject(codeResult);
		 				String data=json.getString("data");
		 				JSONObject datajson=new JSONObject(data);
		                codes=datajson.getInt("codes");
		 				
		 				if(datajson.has("user"))
		 				{
		 					String user=datajson.getString("user");
		 					JSONObject userJson=new JSONObject(user);
		 					String nickName=userJson.getString("nick");
		 					logMessage.edit().putString("nickname", nickName).commit();
		 				}
		 				if(datajson.has("card"))
		 				{
		 					String card=datajson.getString("card");
		 					JSONObject cardJson=new JSONObject(card);
		 					String cardNo=cardJson.getString("card_no");
		 					String cardPwd=cardJson.getString("card_pwd");
		 					logMessage.edit().putString("card_no", cardNo).commit();
		 					logMessage.edit().putString("card_pwd", cardPwd).commit();
		 				}
		 				if(datajson.has("card_type"))
		 				{
		 					logMessage.edit().putString("card_type",datajson.getString("card_type")).commit();
		 				}		
					} catch (Exception e) {
						e.printStackTrace();
					}
				if(type.equals("weibo"))
				{
		 				if(codes==2005)
		 				{
		 					Log.v(TAG,codes+": 未注册手机绑定成功");
		 				}
		 				else if(codes==2003)
		 				{
		 					Log.v(TAG,codes+": 已注册手机绑定成功");
		 				}
		 				// Records the bound number and returns RESULT_OK to the caller.
		 				logMessage.edit().putString("phonenum1", phoneNum).commit();
		 				nextStepBtn.setEnabled(true);
		 				Intent intent = new Intent(
		 						BindingPhoneActivity.this,
		 						MainActivity.class);
		 				setResult(RESULT_OK,intent);	
		 				finish();
		 			}
			 }
			 else if (Result.equals("501")) 
			 {
				 	nextStepBtn.setEnabled(true);
				 	loading.setVisibility(View.GONE);
				 	if(codes==5048){
				 		Toast_widget.newToast("验证码已过期，请重新获取验证码",BindingPhoneActivity.this);
				 	}else{
				 		Toast_widget.newToast(R.string.code_wrong_please_again,BindingPhoneActivity.this);
				 	}
					verificationCodeEt.setText("");
			 }			
		}
	}
	
	/**
	 * Reads the local image at the "downLoadImage" path, re-encodes it as JPEG and posts it as
	 * multipart part "image"; bindServerLoader starts only after a successful upload.
	 */
	private void imageUploadProcess()
	{
		try {
            File f = new File(photoStirngUrl);
            if (f.exists()) {
            	BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                mBitmap = BitmapFactory.decodeStream(new FileInputStream(f));
                
                RequestParams params=new RequestParams();
                MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				// Quality 75 of 100, so the upload body is a recompressed copy rather than the
				// original file bytes.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				byte[] data = baos.toByteArray();
				ByteArrayBody bab = new ByteArrayBody(data, "hello.jpg");
				mpEntity.addPart("image", bab);
				
                AsyncHttpClient client=new AsyncHttpClient();
				String urlStr = "http://open.app-server.example/apis/image/upload";
				// The client calls back on the main thread, so the handlers below touch views
				// directly.
				client.post(BindingPhoneActivity.this,urlStr,mpEntity,null,new AsyncHttpResponseHandler() {
					
		            @Override
		            public void onSuccess(String response) {
		            	loading.setVisibility(View.INVISIBLE);
		                Log.e("TAG","response--->:"+response);
		                if(!TextUtils.isEmpty(response))
		                {
		                	 try {
		             		JSONObject jsonObject = new JSONObject(response);
		             		if(jsonObject.has("code"))
		             		{
		             			String code=jsonObject.getString("code");
		             			// The upload service signals success with code "1" and puts the
		             			// image address in "message".
		             			if("1".equals(code))
		             			{
		             				// The bitmap is recycled once its bytes have been sent; the
		             				// bind request uses only the returned address.
		             				mBitmap.recycle();
		             				imageReturnUrl=jsonObject.getString("message");
		             				Log.e("TAG","imageReturnUrl-->:"+imageReturnUrl);
		             				 new bindServerLoader().execute();
		             			}
		             			else
		             			{
		             				Toast_widget.newToast("上传失败", BindingPhoneActivity.this);
		             			}
		             		}
		             	} catch (JSONException e) {
		             		mBitmap.recycle();
		             		e.printStackTrace();
		             	}
		                }
		            }
		            @Override
		            public void onFailure(Throwable e) {
		            	super.onFailure(e);
		            	loading.setVisibility(View.INVISIBLE);
		            	mBitmap.recycle();
		                e.printStackTrace();
		            }
		            
		        });
            }
			else{
				loading.setVisibility(View.INVISIBLE);
				Toast_widget.newToast("网路获取图片失败", BindingPhoneActivity.this);
			}
		} catch (Exception e) {
			loading.setVisibility(View.INVISIBLE);
			Toast_widget.newToast("网路获取图片失败", BindingPhoneActivity.this);
            e.printStackTrace();
        }
	}

}
