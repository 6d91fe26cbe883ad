/*
 * Screen that displays a QR image and offers to save it to the device gallery. Tapping the image
 * opens a confirm dialog sized from the screen width measured in initialView. Confirming renders
 * the ImageView's drawing cache to a bitmap and inserts it into MediaStore, but only when external
 * storage is mounted. Because initialView runs in onCreate, the width field is set before any
 * click can reach saveDialog.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;

public class AttentionToOurActivity extends Activity implements View.OnClickListener{
	public static final String TAG = "AttentionToOurActivity";
	private ImageView imageIv;
	/**
	 * Screen width in pixels, read once in initialView and used to size the save dialog.
	 */
	private int width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_to_our);
		initialView();
	}
	public void initialView(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
		
		Button backBtn = (Button)findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		TextView titleTv = (TextView)findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.about_weixin));
		
		imageIv = (ImageView)findViewById(R.id.iv_attention_weixin);
		imageIv.setOnClickListener(this);//点击保存二维码
		TextView aizaiXjkTv = (TextView)findViewById(R.id.tv_attention_aizai_xjk);
		TextView weixinNoTv = (TextView)findViewById(R.id.tv_attention_weixin_no);
		
		WeMentApplication app = (WeMentApplication)getApplication();
	    Typeface tf = app.typefaceAll;
	    titleTv.setTypeface(tf);
	    aizaiXjkTv.setTypeface(tf);
	    weixinNoTv.setTypeface(tf);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_attention_weixin:
			saveDialog();
			break;
		case R.id.btn_header_left:
			finish();
			break;
		}
	}
	/**
	 * Builds a confirm dialog whose positive button saves the image. The window is left-aligned
	 * with a 15 px x offset, and its width is the screen width minus 30, which leaves 15 px on
	 * each side. For example, a 1080 px screen gives a 1050 px dialog spanning x 15 to 1065.
	 */
	protected void saveDialog(){
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		 customBuilder.setTitle("提示")
		        .setMessage("是否保存二维码到相册？")
		        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        })
		        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	downloadImage();
						overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
		                dialog.dismiss();
		            }
		        });

		 Dialog dialog = customBuilder.create();
		 dialog.show();
		 Window dialogWindow = dialog.getWindow();
		 WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		 dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		 lp.x = 15; 
		 lp.width = width-30;
		 dialogWindow.setAttributes(lp);
	}
	private String strUrl;
	/**
	 * When external storage is not in the mounted state, this only shows a long toast and writes
	 * nothing.
	 */
	public void downloadImage(){
	     /*
 		 *判断外部存储卡是否装上
 		 *
 		 */
 		boolean sdCardExist = Environment.getExternalStorageState().equals(
 				android.os.Environment.MEDIA_MOUNTED);
 		if (sdCardExist) {
 			// The drawing cache is switched on only long enough to create a bitmap from it.
 			// Turning it off afterwards releases the cache, which is why the bitmap is made first.
 			imageIv.setDrawingCacheEnabled(true);
 			Bitmap bit = Bitmap.createBitmap(imageIv.getDrawingCache());
 			imageIv.setDrawingCacheEnabled(false);
 			Log.v("TAG", "OK");
 			
 			/*
 			 *将图片保存到相册中
 			 */
 		
 			strUrl="data";
 			// The title and description of the gallery entry both take the value of strUrl.
 			MediaStore.Images.Media.insertImage(this.getContentResolver(), bit,strUrl, strUrl);	
 		
 		Toast.makeText(this, "二维码已经保存到相册", Toast.LENGTH_SHORT).show();
 						
 		}
 		else 
 		{

 			//未检测到sd卡
 			Toast.makeText(this, R.string.not_find_sdcard, Toast.LENGTH_LONG).show();
 		}

	}
}
