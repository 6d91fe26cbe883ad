package com.pririvex.wetime.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.model.Gifts;
import com.pririvex.wetime.model.Label;
import com.pririvex.wetime.model.MemberMessage;
import com.pririvex.wetime.model.UserInfo;
import com.pririvex.wetime.service.BCMsg;
import com.pririvex.wetime.utils.BitmapUtil;
import com.pririvex.wetime.utils.Constants;
import com.pririvex.wetime.utils.DownloadWelcomeImageThread;
import com.pririvex.wetime.utils.JsonWriter;
import com.pririvex.wetime.utils.OtherHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedList;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		View.OnTouchListener {

	private ImageView ivTishiMainButtom0;
	public TextView nickName;
	public UserInfo userInfo;// 用户资料
	private ImageView mainIcon;// 选择图
	private EditText mainWhere;// 地址
	public ImageView ivmainWhere;// 地址小图标
	private Button loginBtn;// 登录
	private EditText loginPwdEt;

	private ImageView photoIv;
	private RelativeLayout transparentRl;
	private RelativeLayout transparentRl2;
	private BroadcastReceiver mBcReceiver;
	private AnimationDrawable animGoodsTishi;
	public String giftMsg;// 礼物提示信息
	private String backStr = null; // 存储服务器返回的信息
	private String loginURL;// 登录连接
	private Context context;
	private boolean isInLogin = false;
	private String RequestContent = ""; // HTTP请求要带入的内容
	private String code;
	private String password;
	private String phoneNum;
	private LinearLayout loading;
	private static int degree = 0;// 判断图片旋转的角度
	private String imageReturnUrl;// 关联晒图
	private String nickname = "";
	private String userportrait = null; // 头像
	private int step = 0; // 用户步骤
	private static int width;
	private SharedPreferences userInfos;
	private SharedPreferences logMessage;
	private int logResult;
	private String oldImageNum;
	private MemberMessage member;
	private Bitmap bitmap = null;
	private LinkedList<Gifts> giftsList = new LinkedList<Gifts>();// 礼物数据
	private LinkedList<Label> labelDataList = new LinkedList<Label>();
	private LinkedList<Label> pageDataList = new LinkedList<Label>();
	private int startNum = 0;
	private int endNum = 11;
	public int locCount;// 定位计数器
	public String LocDialogText;// 定位弹出框文字
	private boolean isEditLoc;// 地址是否可编辑状态
	private Tracker tracker;// ga
	public int locationState = -1;// 定位状态 0为定位成功 2为定位超时
	public Animation anim;
	public String address;
	
	private void handlerSelectResult(String selected) {
		String[] picOptions = context.getResources().getStringArray(
				R.array.picopt);
		if (picOptions[1].equals(selected)) {
			GoToSystemCamera();
		} else if (picOptions[2].equals(selected)) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 1);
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

	public Long getVersionLong() {
		String clientVersion = OtherHelper
				.getVersionName(context);
		Long versionTemp = OtherHelper.loadClientVersion(clientVersion);
		Long versionNum = versionTemp;
		return versionNum;
	}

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

	private boolean isbackKey;// 判断是按返回键关闭弹出框还是按确定关闭弹出框


	private void initImageView() {

		userInfos = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		oldImageNum = userInfos.getString("image_num", "-1");
		String urlStr = "http://open.service.example/apis/version?alias=aizai";
		DownloadWelcomeImageThread dlwThread = new DownloadWelcomeImageThread(
				urlStr, context, myHandler, oldImageNum);
		dlwThread.start();
	}

	public void refurbishLableData() {
		if (endNum >= labelDataList.size() - 1) {
			endNum = labelDataList.size() - 1;
		}
		for (int i = startNum; i <= endNum; i++) {
			pageDataList.add(labelDataList.get(i));
		}
	}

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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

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
			loginURL = "http://member.service.example/api/users/login";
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

}
