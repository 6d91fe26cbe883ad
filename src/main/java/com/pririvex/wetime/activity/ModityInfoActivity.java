/*
 * Lets the user edit their nickname and profile picture, then saves both to a server. initialView
 * reads a UserInfo extra and shows the portrait straight from the image disk cache. Tapping the
 * icon opens DialogListActivity. Its choice leads to the camera or a gallery pick, and then to
 * CropPictureActivity, whose returned bytes become the new bitmap. On submit, the icon and a
 * nickname of 2 to 16 characters are checked. If the picture changed, imageUploadProcess posts it
 * and modifyHandle then starts ProfileUpdateLoader with the returned URL; otherwise the loader
 * runs at once.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.bitmapfun.ImageCache;
import com.pririvex.wetime.bitmapfun.ImageFetcher;
import com.pririvex.wetime.model.UserInfo;
import com.pririvex.wetime.service.BCMsg;
import com.pririvex.wetime.utils.BitmapUtil;
import com.pririvex.wetime.utils.Constants;
import com.pririvex.wetime.utils.JsonWriter;
import com.pririvex.wetime.utils.OtherHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料完善
 */

public class ModityInfoActivity extends FragmentActivity implements View.OnClickListener {
	public static final String TAG = ModityInfoActivity.class.getSimpleName();
	/**
	 * onActivityResult only acts on the dialog's choice when the dialog finishes with this result
	 * code, so DialogListActivity must return exactly this value.
	 */
	public static final int BUTTON_BACK_CODE = 103;//点击返回按钮
	/**
	 * Request code for DialogListActivity, paired with BUTTON_BACK_CODE in onActivityResult.
	 */
	private static final int BUTTON_PRESS_CODE = 102;//选中按钮弹出对话框
	/**
	 * Request code for CropPictureActivity; its result carries the cropped picture as a byte array
	 * under the "bitmap" extra.
	 */
	private static final int REQUEST_CODE_SAVE_PHOTO = 107;
	
	public EditText nickName;
	public EditText infoNickname;
	public String ImageUrl;
	public String filePath;
	public boolean appendinfo = false;
	/**
	 * The capture path is external storage plus this directory plus localTempImgFileName.
	 * GoToSystemCamera, the GET_SYSTEM_CAMERA result and showImageFromCameradPicture all rebuild
	 * it the same way, so these two constants must stay in step.
	 */
	public static final String localTempImgDir = "/ixinjiekou/";
	public static final String localTempImgFileName = "image.jpg";
	private ImageView modityInfoIcon;
	private LinearLayout loading;
	public Button infoSubmit;
	private SharedPreferences logMessage;
	/**
	 * Set from the "add_info" extra; when true, the title and the left button icon change and a
	 * successful save exits with the slide-up animation.
	 */
	private boolean addinfo;
	private static final String TAG1 = "infodebug";
	private String phoneNum;//传过来的userInfo中有手机号
	private String nickname = "";
	/**
	 * Only a successful crop fills this. The cached portrait shown at start goes into a local
	 * instead, so hasBitmap in onClick is false until the user crops a picture.
	 */
	private Bitmap bitmap = null;//自定义图标
	private String[] selectOptions = {"照相机","从相册中选取","取消"};
	private String RequestContent = "";
	private static int degree = 0;//照片需要旋转的角度
	boolean iconShown = false;
	/**
	 * Set true after a crop. It makes submit upload the picture first and makes the loader send a
	 * portrait field. It is cleared only on a status 200 reply, so a failed save uploads the
	 * picture again on the next submit.
	 */
	private boolean headImageChange;
	public UserInfo userInfo;	
	private String upDateResult;
	private ImageFetcher imageFetcher;
	/**
	 * Filled by the upload's success callback and read by ProfileUpdateLoader when headImageChange
	 * is set.
	 */
	private String imageReturnUrl;
	/**
	 * initialView runs before the ImageFetcher exists. It does not need it, because it reads the
	 * cached portrait file through ImageCache's static helpers.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_info);
		initialView();
		// The "thumbs" cache name must match the one initialView uses to build the portrait's
		// disk-cache file path.
		ImageCache.ImageCacheParams cacheParams =  new ImageCache.ImageCacheParams(this, "thumbs");
        cacheParams.setMemCacheSizePercent(0.25f);
        
        imageFetcher = new ImageFetcher(this, 0);
        imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        imageFetcher.setImageSize(100, 100);
        imageFetcher.isfits = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other result codes from the dialog, such as a cancel, are ignored. The code assumes that
		// a matching result always carries extras.
		if(BUTTON_PRESS_CODE == requestCode && BUTTON_BACK_CODE == resultCode){
			String photoStr = data.getExtras().getString("photoStr");
			Log.v("imgdebug","点击照片，选择的内容-->"+photoStr);
			handlerSelectResult(photoStr);
		}
		if(requestCode == Constants.GET_SYSTEM_PHOTOS && resultCode == Activity.RESULT_OK){
			if(data == null){
				Log.v("imgdebug","data is null.");
			}else{
				String imageStr = data.getData().toString();
				String imagePath = "";
				// Two URI forms are handled: a content URI is resolved through the MediaStore DATA
				// column, and a file URI ending in jpg or png is cut down to its path. Any other
				// form leaves imagePath empty.
				if (imageStr.contains("content")) {
					Log.v("imgdebug", "Image path " + data.getData());
					Uri uri = Uri.parse(data.getData().toString());
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					// A null cursor or a missing column gives -1, so the path stays empty and the
					// toast below is shown instead of cropping.
					int column = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column >= 0 && cursor.moveToFirst()) {
						imagePath = cursor.getString(column);
					}
				} else if (imageStr.contains("file")
						&& (imageStr.endsWith("jpg") || imageStr.endsWith("JPG") || imageStr.endsWith("PNG") || imageStr.endsWith("png"))) {
					// file:///storage/emulated/0/image.jpg
					Log.v("imgdebug", "Image file path  " + data.getData());
					String imgPathStr = data.getData().toString();
					int index = imgPathStr.indexOf("///");
					imagePath = imgPathStr.substring(index + 2);
				}
				Log.v("imgdebug", "final path==" + imagePath);
				if(TextUtils.isEmpty(imagePath)){
					Toast_widget.newToast("照片为空", this);
				}else{
					// Gallery and camera both end in CropPictureActivity with the same extras, and
					// its result comes back under REQUEST_CODE_SAVE_PHOTO.
					Intent it = new Intent(ModityInfoActivity.this,CropPictureActivity.class);
					it.putExtra("headPath", imagePath);
					it.putExtra("come","ModityInfoActivity");
					startActivityForResult(it,REQUEST_CODE_SAVE_PHOTO);
				}
			}
			
		}else if(requestCode == Constants.GET_SYSTEM_CAMERA){
			if(resultCode == Activity.RESULT_OK){
				//拍照之后进入裁剪页面
				File file = new File(Environment.getExternalStorageDirectory()+localTempImgDir + localTempImgFileName);
				String imgPath = file.getAbsolutePath();
				Intent it = new Intent(ModityInfoActivity.this,CropPictureActivity.class);
				it.putExtra("headPath", imgPath);
				it.putExtra("come","ModityInfoActivity");
				startActivityForResult(it,REQUEST_CODE_SAVE_PHOTO);
			}
		}else if(requestCode == REQUEST_CODE_SAVE_PHOTO){
			if(resultCode == Activity.RESULT_OK){
				// A missing extra makes bmpByte.length throw before any assignment. The Throwable
				// catch then leaves bitmap, both flags and the icon as they were.
				byte[] bmpByte = data.getByteArrayExtra("bitmap");
				try{
					bitmap = BitmapFactory.decodeByteArray(bmpByte, 0, bmpByte.length);
					headImageChange = true;
					// iconShown gates submit: it is true only once an icon is shown, either from
					// the cache or from a crop.
					iconShown = true;
					modityInfoIcon.setImageBitmap(bitmap);
					// Once a real picture is set, the icon's background resource is swapped for a
					// transparent drawable.
					modityInfoIcon.setBackgroundResource(R.drawable.transparent);
				}catch(Throwable th){
					th.printStackTrace();
				}
				}
		}
		// FragmentActivity's implementation is still called, so results for requests made by
		// fragments keep being dispatched.
		super.onActivityResult(requestCode, resultCode, data);
	}
	

//-----------------------------------相册图片处理--------------------------------------------------
	/**
	 * 从系统相册中读取照片
	 * @param imageFilePath 返回图片的路径
	 */
	private void showImageFromSysetemPhotos(String imageFilePath){
		// The picture is decoded in two passes. The first pass, with inJustDecodeBounds set, reads
		// only the size. The second decodes at the chosen sample size, and the result is then
		// rotated by the angle BitmapUtil reads from the file.
		try {
			BitmapDrawable bmpDraw=(BitmapDrawable) modityInfoIcon.getDrawable();
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
			options.inJustDecodeBounds = true;
			bitmap = null;
			bitmap = BitmapFactory.decodeFile(imageFilePath, options);
			// The width is divided by 200 and truncated. For example, 1000 px gives 5, which the
			// decoder rounds down to a power of two, 4, and 150 px gives 0, which is raised to 1.
			int scale = (int)(options.outWidth/(float)200);
			if(scale <= 0){
				scale = 1;
			}
			Log.v("imgdebug","---Scale is ----"+scale);
			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(imageFilePath, options);
			Log.v("imgdebug","---width  is ----" + bitmap.getWidth());
			Log.v("imgdebug", "---height is ----"+bitmap.getHeight());
			degree = BitmapUtil.readPictureDegree(imageFilePath);
			Matrix matrix = new Matrix();
			matrix.setRotate(degree);
			// createBitmap returns a rotated copy. With a degree of 0, the matrix leaves the
			// pixels unchanged.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载拍照得到的照片
	 */
	private void showImageFromCameradPicture(){
		// Works like showImageFromSysetemPhotos on the fixed camera file, but first recycles the
		// bitmap the icon currently shows, unless it is missing or already recycled.
		File file = new File(Environment.getExternalStorageDirectory()+localTempImgDir + localTempImgFileName);
		try{
			BitmapDrawable bmpDraw=(BitmapDrawable) modityInfoIcon.getDrawable();
			if(bmpDraw!=null&&bmpDraw.getBitmap() != null && !bmpDraw.getBitmap().isRecycled()){
				bmpDraw.getBitmap().recycle();
			}
			
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
			options.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(file.toString(), options);
			// For example, a 3000 px wide shot gives a scale of 15, and the decoder uses 8, the
			// largest power of two not above it.
			int scale = (int)(options.outWidth/(float)200);
			if(scale <= 0){
				scale=1;
			}
			Log.v("imgdebug","---Scale is ----"+scale);
			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(file.toString(), options);
			Log.v("imgdebug","-22--width  is ----" + bitmap.getWidth());
			Log.v("imgdebug","-22--height is ----"+bitmap.getHeight());
			degree = BitmapUtil.readPictureDegree(file.toString());
			Matrix matrix = new Matrix();
			matrix.setRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,true);
		}catch(Exception e){
			e.printStackTrace();
			Log.e("Imgdebug","Get picture Error");
		}
	}
	
	/**
	 * 根据点击个人资料之后的不同状态来处理
	 */
	private void handlerSelectResult(String selectedItem){
		// The dialog returns the option text itself, so these comparisons depend on
		// DialogListActivity sending the same strings. "取消" or any unknown value does nothing.
		if(selectOptions[0].equals(selectedItem)){
			GoToSystemCamera();//拍一张照片
		}else if(selectOptions[1].equals(selectedItem)){
			Intent intent = new Intent();
			/*开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/*使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			/*取得相片后返回本画面 */
			startActivityForResult(intent,Constants.GET_SYSTEM_PHOTOS);
		}
	}
	
	
	 /**
     * 跳转到系统拍照页面，拍摄的照片保存到SD卡
     */
    public void GoToSystemCamera(){
		String status = Environment.getExternalStorageState();
		// The camera is only started when external storage is mounted; otherwise a toast is shown.
		if (status.equals(Environment.MEDIA_MOUNTED)){
			try {
				//存入sd
				File dir = new File(Environment.getExternalStorageDirectory()
						+ localTempImgDir);
				// The directory must exist before the camera app can write the file there.
				if (!dir.exists())
					dir.mkdirs();
				File jpgDir = new File(Environment.getExternalStorageDirectory()
						+ localTempImgDir + localTempImgFileName);
				// Removes the previous capture, so the file read under GET_SYSTEM_CAMERA can only come
				// from this shot.
				if (jpgDir.exists())
					jpgDir.delete();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(dir, localTempImgFileName);
				// This file URI points to the same path that the GET_SYSTEM_CAMERA branch reads
				// afterwards.
				Uri u = Uri.fromFile(f);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, Constants.GET_SYSTEM_CAMERA);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.not_find_dir, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, R.string.not_find_sdcard, Toast.LENGTH_LONG).show();
		}
	}

//-----------------------------------View------------------------------------------------
	public void initialView() {
		Button left_btn = (Button) findViewById(R.id.btn_header_left);
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setOnClickListener(this);

		TextView tv = (TextView) findViewById(R.id.tv_header_title);
		tv.setText(getResources().getString(R.string.info_change));
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_modity_info_icon);
		rl.setOnClickListener(this);
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		infoSubmit = (Button) findViewById(R.id.btn_modity_info_submit);
		infoSubmit.setOnClickListener(this);
		nickName = (EditText) findViewById(R.id.et_modity_info_nickname);
		modityInfoIcon = (ImageView) findViewById(R.id.iv_modity_info_icon);
		modityInfoIcon.setOnClickListener(this);
		
		Intent intent = getIntent();
		if (intent != null) {
			userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
			addinfo = intent.getBooleanExtra("add_info", false);
			Log.e(TAG1, "addInfo:"+addinfo);
			// In add_info mode the title text is replaced and the left button shows a close icon.
			if(addinfo == true){
				tv.setText("资料完善");
				left_btn.setBackgroundResource(R.drawable.icon_header_close);
			}
			// Without a userInfo extra, phoneNum stays null and no cached icon is shown, so submit
			// is blocked until a crop succeeds.
			if (userInfo != null) {
				phoneNum = userInfo.phoneNumber;
				if (userInfo.nickName != null) {
					nickName.setText(userInfo.nickName);
				}
				
				//从文件缓存中读取头像
				ImageUrl=userInfo.portrait;
				if(ImageUrl!=null){
					// The cached file's path is rebuilt as the disk cache directory plus the
					// hashed URL key with a ".0" suffix.
					filePath=ImageCache.getDiskCacheDir(this, "thumbs").getAbsolutePath()+"/"+ImageCache.hashKeyForDisk(ImageUrl)+".0";
				}
		        Bitmap bitmapGet=BitmapFactory.decodeFile(filePath);
		        // If the cache holds no decodable file, iconShown stays false and submit shows the
		        // icon rule toast.
		        if (bitmapGet !=null) {
		        	iconShown = true;
		        	modityInfoIcon.setImageBitmap(bitmapGet);
				}
			}
		}
		TextView tv_loading = (TextView) findViewById(R.id.tv_loading);
		TextView textViewIcon = (TextView) findViewById(R.id.tv_modity_info_icon);
		TextView textViewNickname = (TextView) findViewById(R.id.tv_modity_info_nickname);
		// The application's shared typeface is applied to the header, the labels, the submit
		// button, the input and the loading text.
		final WeMentApplication aplication = (WeMentApplication) this.getApplication();
		final Typeface typeface = aplication.typefaceAll;
		tv.setTypeface(typeface);
		textViewIcon.setTypeface(typeface);
		textViewNickname.setTypeface(typeface);
		infoSubmit.setTypeface(typeface);
		nickName.setTypeface(typeface);
		tv_loading.setTypeface(typeface);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
			break;
		case R.id.rl_modity_info_icon:
		case R.id.iv_modity_info_icon:
			// The dialog gets a flag for whether a cropped picture already exists in this session.
			boolean hasBitmap = bitmap != null;
			Intent intent = new Intent();
			intent.putExtra("hasBitmap", hasBitmap);
			intent.setClass(this, DialogListActivity.class);
			startActivityForResult(intent, BUTTON_PRESS_CODE);
			break;
		case R.id.btn_modity_info_submit:
			// The checks run in order: icon first, then an empty nickname, then length. For
			// example, "A" has length 1 and gets the length rule toast, while 17 characters also
			// fail.
			if (iconShown == false) {
				Toast_widget.newToast(R.string.icon_rule, this);
			} else if (nickName.getText().length() == 0) {
				Toast_widget.newToast(R.string.please_input_nickname, this);
				nickName.requestFocus();
			} else if(nickName.getText().length() < 2 || nickName.getText().length() > 16){
				Toast_widget.newToast(R.string.nickname_length_rule, this);
				nickName.requestFocus();
			}else{
				// Both branches show the loading view. The upload branch starts the profile post
				// only after modifyHandle receives what 1.
				if(headImageChange){
					loading.setVisibility(View.VISIBLE);
					imageUploadProcess();
				}else{
					loading.setVisibility(View.VISIBLE);
					new ProfileUpdateLoader().execute();
				}
			}
			break;
		}
	}

	//------------------------------------user fill information----------------------------------------------------------
		class ProfileUpdateLoader extends AsyncTask<Void, Void, Void> {
			/**
			 * Posts phone, nick and, only after an upload, the returned portrait URL. The flag is
			 * cleared once the server has saved the profile.
			 */
			@Override
			protected Void doInBackground(Void... params) {		
				try {
					// The request body is a JSON object with "phone", "nick" and, when
					// headImageChange is set, "portrait".
					JsonWriter jsonWriter = new JsonWriter();
					jsonWriter.writeStartObject();	
					jsonWriter.write("phone", phoneNum);
					jsonWriter.write("nick",nickName.getText().toString());
					if(headImageChange){
						jsonWriter.write("portrait", imageReturnUrl);
					}
					jsonWriter.writeEndObject();
					RequestContent = jsonWriter.toString();				
					String logUrl = "http://member.api-host.example/api/users/profile";				
					// onPostExecute treats a null upDateResult as a failed update.
					upDateResult = OtherHelper.beginPostRequest(logUrl, RequestContent,"",true,true);
				} catch (Exception e) {
					e.printStackTrace();
				}		
				return null;
			}
			
			protected void onPostExecute(Void result) {
				loading.setVisibility(View.GONE);
				if(upDateResult == null){
					Toast_widget.newToast("资料修改失败", ModityInfoActivity.this);
				}else {					
					try {
						JSONObject obj = new JSONObject(upDateResult);
						int status = obj.getInt("status");
						// On status 200 the nickname is stored under "nickname" in the
						// "logmessage" preferences. The server's portrait URL and the nickname are
						// copied into userInfo, which is broadcast with BCMsg.ACTION_CONNECT_STATE
						// before the activity finishes.
						if (status == 200) {
							headImageChange = false;
							String data = obj.getString("data");
							logMessage = getSharedPreferences("logmessage", MODE_PRIVATE);
							logMessage.edit().putString("nickname", nickName.getText().toString()).commit();
							JSONObject objData = new JSONObject(data);
							String ImageUrl=objData.getString("portrait");
							Toast_widget.newToast("个人资料更新成功！", ModityInfoActivity.this);	
							userInfo.nickName=nickName.getText().toString();
							userInfo.portrait=ImageUrl;
							Bundle bundle = new Bundle();
							bundle.putSerializable("userInfo", userInfo);
							Intent it = new Intent(BCMsg.ACTION_CONNECT_STATE);
							it.putExtras(bundle);
							sendBroadcast(it);
							finish();
							// Outside add_info mode, finishing uses the default transition.
							if(addinfo == true){
								overridePendingTransition(R.anim.slide,R.anim.slide_up_out);
							}
						}else if(status == 501){
							String message = obj.getString("message");
							JSONObject objmessage = new JSONObject(message);
							int codes = objmessage.getInt("codes");
							objmessage.getString("message");
							if(codes == 5047){
								nickName.requestFocus();
								Toast.makeText(ModityInfoActivity.this, getResources().getString(R.string.nickname_have_registed), Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
							
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}
		}
		/**
		 * The bitmap is compressed to JPEG at quality 75 and sent as the multipart part "image".
		 * The JSON reply is read in onSuccess.
		 */
		private void imageUploadProcess(){
			try {
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);       
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
				byte[] data = bos.toByteArray();
				ByteArrayBody bab = new ByteArrayBody(data, "hello.jpg");
				reqEntity.addPart("image", bab);
				AsyncHttpClient client = new AsyncHttpClient();
				String urlStr = "http://open.api-host.example/apis/image/upload";
				client.post(this, urlStr, reqEntity, null, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(String target) {
					 	Log.e("TAG", "response--->"+":"+target);  
                    	if(!TextUtils.isEmpty(target)){
                        	try {
                        		JSONObject jsonObject = new JSONObject(target);
            					// An empty reply, a reply with no "code" key or unparsable JSON
            					// takes no branch here, so the loading view is left as it is.
            					if(jsonObject.has("code")){
            						String status = jsonObject.getString("code");
            						// Only code "1" counts as success, and its "message" field
            						// holds the uploaded image's URL.
            						if("1".equals(status)){
            							imageReturnUrl = jsonObject.getString("message");
            							Log.e("TAG", "imageReturnUrl-->:"+imageReturnUrl);
            							// An empty URL sends no message, so the profile post does
            							// not start.
            							if(imageReturnUrl != null && !"".equals(imageReturnUrl)){
            								Message msg = new Message();
            								msg.what = 1;
            								// The profile post starts by way of modifyHandle and
            								// not directly from this callback.
            								modifyHandle.sendMessage(msg);
            							}
            						}else{
            							loading.setVisibility(View.GONE);
            							Toast_widget.newToast("上传失败",ModityInfoActivity.this);
            						}
            					}
							} catch (JSONException e) {
								e.printStackTrace();
							}
                        }
                    }
					@Override
					public void onFailure(Throwable error) {
						// Hiding the loading view leaves headImageChange set, so the next submit
						// uploads again.
						loading.setVisibility(View.GONE);
						super.onFailure(error);
						error.printStackTrace();
					}
				});
			} catch (Exception e) {
				// Exceptions while building or sending the request are only printed.
				e.printStackTrace();
			}
		}

		//修改个人信息请求处理
		 public 	Handler modifyHandle=new Handler(){
			 	@Override
		         public void handleMessage(Message msg) {
		             switch(msg.what){
		             
		             case 1:
		            	 new ProfileUpdateLoader().execute();
		                 break;
		            
		              default:                   
		         }
		      }
		 }; 
}
