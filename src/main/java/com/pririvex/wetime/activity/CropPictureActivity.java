/*
 * Shows the image file named by the headPath extra, scaled down, under a ClipView frame. The
 * confirm button draws the ImageView into a square as wide as the ClipView, compresses it to JPEG
 * and returns the bytes with RESULT_OK. The other button closes the screen.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pririvex.wetime.R;
import com.pririvex.wetime.utils.ClipView;

import java.io.ByteArrayOutputStream;

/**
 * 头像裁剪：截取ClipView方框内的图片，以byte[] "bitmap"返回
 */
public class CropPictureActivity extends Activity implements View.OnClickListener {

	private ImageView srcIv;
	private ClipView clipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop);
		String headPath = getIntent().getStringExtra("headPath");
		// 按屏幕宽度缩小，避免大照片占满内存
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(headPath, opts);
		// The factor is the integer ratio to the screen width, so 3000 px on a 1080 px screen
		// gives 2. An image narrower than the screen gives 0, which max raises to 1.
		opts.inSampleSize = Math.max(1, opts.outWidth / getResources().getDisplayMetrics().widthPixels);
		opts.inJustDecodeBounds = false;
		srcIv = (ImageView) findViewById(R.id.crop_src_imageview);
		srcIv.setImageBitmap(BitmapFactory.decodeFile(headPath, opts));
		clipView = (ClipView) findViewById(R.id.crop_clipview);
		findViewById(R.id.crop_sure_btn).setOnClickListener(this);
		findViewById(R.id.crop_round_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_sure_btn:
			// 方框与ClipView相同：边长为宽，垂直居中
			int width = clipView.getWidth();
			Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Shifts the drawing up by the square's top edge. For a 1080 by 1600 ClipView that is
			// 800 - 540 = 260, so ImageView rows 260 to 1339 fill the bitmap.
			canvas.translate(0, -(clipView.getHeight() / 2 - width / 2));
			srcIv.draw(canvas);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			Intent intent = new Intent();
			intent.putExtra("bitmap", baos.toByteArray());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.crop_round_btn:
			// No result is set here, so the caller receives RESULT_CANCELED.
			finish();
			break;
		default:
			break;
		}
	}
}
