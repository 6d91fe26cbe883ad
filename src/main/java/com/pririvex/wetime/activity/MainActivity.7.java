package com.pririvex.wetime.activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import com.google.analytics.tracking.android.Tracker;
import com.pririvex.wetime.R;
import com.pririvex.wetime.model.MemberMessage;
import com.pririvex.wetime.utils.BitmapUtil;
import com.pririvex.wetime.utils.Constants;
import com.pririvex.wetime.utils.JsonUtils;
import com.pririvex.wetime.utils.OtherHelper;
import java.io.File;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
        View.OnTouchListener {
	private static int degree = 0;
	private Context context;
	private Button loginBtn;
	private ImageView ivTishiMainButtom0;
	private EditText loginPwdEt, loginNameEt, regPasswordEt, regNickNameEt;
	private MemberMessage member;
	private String phoneNum, nickname = "", pwd, password, sinaUserId,
			sinaImageUrl, qqWeiboUserId, qqWeiboImageUrl;
	public String flag, qqLoginOpenID, qqImageUrl;
	private LinearLayout loading;
	private boolean isInLogin = false;
	private GestureDetector gestureDetector;
	private RelativeLayout transparentRl, transparentRl2;
	private Bitmap bitmap = null;// 截取身份信息相片的Bitmap
	private ImageView photoIv;
	private TextView registerPhoto;
	public TextView nickName;
	private SharedPreferences logMessage, ThirdLoginToken;
	private String imageReturnUrl;
	private Tracker tracker;
	private int step = 0;

	/**
	 * QQ login through ShareSDK. The profile is shown without an action filter, and the result is
	 * handled in onComplete.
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
				// The user ID and nickname are read from the platform db before removeAccount,
				// which clears that db.
				plat.getDb().removeAccount();

				// The ID goes into both preference files: logMessage for the session and
				// ThirdLoginToken for the later "log in with current account" choice in
				// weiboBindedDialog.
				logMessage.edit().putString("qq_login_id", qqLoginOpenID)
						.commit();
				logMessage.edit().putString("nickname1", qqNickName)
						.commit();
				ThirdLoginToken.edit()
						.putString("qq_login_id", qqLoginOpenID).commit();
				ThirdLoginToken.edit().putString("qqImageUrl", qqImageUrl)
						.commit();
				// flag tells CheckQQLoginData which platform the ID belongs to, and the handler
				// receives the result.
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
				// "/100" is appended to the avatar URL returned under "head".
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
				// "/100" is appended to the avatar URL returned under "avatar_hd".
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
	 * "sina" and "qqweibo" select the weibo dialogs, and any other value selects QQ. "换个帐号"
	 * restarts authorization. "登录" reuses the ID and image URL stored in ThirdLoginToken, which
	 * are null if never saved, and passes the nickname field, not weiboNickName.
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
	 * Checks run in this order and stop at the first failure: password present and at least 6
	 * characters, photo uploaded (imageReturnUrl set), nickname 2 to 16 characters.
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
	 * The username needs at least 2 characters, the password at least 6, and the network must be
	 * available. While isInLogin is true, further taps start no second login.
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

	private void startLoginIntent() {
		password = loginPwdEt.getText().toString();
		phoneNum = loginNameEt.getText().toString();
		member = new MemberMessage(phoneNum, password);
		// The login button stays disabled until the login task re-enables it.
		loginBtn.setEnabled(false);
		loading.setVisibility(View.VISIBLE);
		new LogLoader().execute();
	}

	/**
	 * Returns the "status" field, or null when the message is empty, not JSON, or has no "status"
	 * key, since getString throws in that case.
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches not consumed by child views go only to the gesture detector.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 102 paired with result code 103 is the only branch that reads the "photoStr"
		// extra; any other result for 102 is ignored.
		if (102 == requestCode && 103 == resultCode) {
			String photoStr = data.getExtras().getString("photoStr");
			Log.v("longbao", "点击照片，选择的内容-->" + photoStr);
			handlerSelectResult(photoStr);
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data == null) {
				Log.v("longbao", "data is null.");
			} else {
				String dataToString = data.getData().toString();
				String imageFilePath = "";
				if (dataToString.contains("content")) {
					Log.v("longbao", "Image path " + data.getData());
					Uri uriTemp = Uri.parse(data.getData().toString());
					Cursor cursor = getContentResolver().query(uriTemp, null, null,
							null, null);
					cursor.moveToFirst();
					// The path is taken from column index 1 of the first row of the query result.
					imageFilePath = cursor.getString(1);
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
				if ("".equals(imageFilePath)) {
					Toast_widget.newToast("照片为空", MainActivity.this);
				} else {

					Intent intent = new Intent(MainActivity.this,
							CropPictureActivity.class);
					intent.putExtra("headPath", imageFilePath);
					intent.putExtra("come", "MainActivity");
					startActivityForResult(intent, 107);
				}
			}
		} else if (requestCode == 2
				&& resultCode == RESULT_OK) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/ixinjiekou/image.jpg");
			String imagePath = file.getAbsolutePath();
			Intent intent = new Intent(MainActivity.this,
					CropPictureActivity.class);
			intent.putExtra("headPath", imagePath);
			intent.putExtra("come", "MainActivity");
			startActivityForResult(intent, 107);
		} else if (requestCode == 107
				&& resultCode == RESULT_OK) {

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
			getLocation();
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

	private void showImageFromSysetemPhotos(String strPath) {
		String imageFilePath = strPath;

		try {
			BitmapDrawable drawable = (BitmapDrawable) photoIv.getDrawable();

			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			// The first pass reads only the dimensions into options and returns no pixels.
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

			// The decoded bitmap is rotated by the degree read from the file. The value is kept in
			// a static field shared by all instances.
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
	 * The camera runs only when external storage is mounted, and it writes to a fixed image.jpg
	 * under the ixinjiekou directory.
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
				// The earlier capture is deleted so the file read for request 2 can only come from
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
				// Request code 2 must match the camera branch in onActivityResult.
				startActivityForResult(intent, 2);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.not_find_dir, Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(this, R.string.not_find_sdcard, Toast.LENGTH_LONG)
					.show();
		}
	}
}
