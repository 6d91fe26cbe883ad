package com.pririvex.wetime.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pririvex.wetime.R;
import com.pririvex.wetime.utils.JsonWriter;
import com.pririvex.wetime.utils.OtherHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		View.OnTouchListener {

	private LinearLayout loading;

	private LinearLayout regUpStep1Ll;
	private LinearLayout regUpStep2Ll;

	private LinearLayout passwordUpStep1Ll;
	private LinearLayout passwordUpStep2Ll;

	private LinearLayout loginUpRl; // loginUp 移屏布局
	private RelativeLayout passwordUpRl; // 忘记密码的布局

	private static int width;
	private Button lastBtn;

	private EditText phoneEt; // 手机号
	private EditText regCodeEt;
	private TextView regTv;
	private Button loginBtn;
	
	private SharedPreferences logMessage;
	private String newPassword;

	// 重发验证码的计时器
	private MyCount mCount;
	private MypwdCount mpwdCount;
	private EditText pwsPhoneEt;

	private String phoneNum;
	private String phoneNum2;
	private String phoneNum6;
	private String RequestContent = "";
	private String messageResult;
	private String codeResult;

	private int step = 0;
	private String code;

	/**
	 * 登录&注册时获取验证码的方法
	 */

	class messageLoader extends AsyncTask<Void, Void, Void> {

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

		private String phoneToSave;
		@Override
		protected Void doInBackground(Void... params) {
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
				regCodeEt.setText("");

			}

		}
	}


	/**
	 * 重设密码的方法
	 */

	class resetPwdLoader extends AsyncTask<Void, Void, Void> {

		String codeResult = "";

		@Override
		protected Void doInBackground(Void... params) {

			String codeURL = "http://member.app.example/api/users/resetpwd";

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
