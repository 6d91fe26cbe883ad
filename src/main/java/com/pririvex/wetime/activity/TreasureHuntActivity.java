/*
 * Runs a camera preview behind an animated magic image. Tapping the image plays a sound and shakes
 * the image. It then opens the gift screen if WeMentApplication.GiftsList has entries, or the
 * empty screen if not. The camera follows the preview surface: it is opened and started when the
 * surface is created, and stopped and released when the surface is destroyed. Leaving the screen
 * therefore frees the camera. The other buttons close the screen or open the guide and pocket
 * pages, each with its own transition.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.utils.SoundUtil;

/**
 * 寻宝页面：相机取景，点击魔法打开礼包
 */
public class TreasureHuntActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback {

	private Camera camera;
	private ImageView magicIv;
	private MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treasurehunt);
		SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
		preview.getHolder().addCallback(this);
		magicIv = (ImageView) findViewById(R.id.iv_treasurehunt_magic_bg);
		magicIv.setBackgroundResource(R.anim.goods_magic_anim);
		magicIv.setOnClickListener(this);
		// The start is posted so it runs on a later main-loop pass, after onCreate returns and the
		// view is attached.
		magicIv.post(new Runnable() {
			public void run() {
				((AnimationDrawable) magicIv.getBackground()).start();
			}
		});
		findViewById(R.id.btn_treasurehunt_back).setOnClickListener(this);
		findViewById(R.id.btn_treasurehunt_rule).setOnClickListener(this);
		findViewById(R.id.btn_treasurehunt_collect).setOnClickListener(this);
		AssetFileDescriptor rawfile = getResources().openRawResourceFd(R.raw.goods);
		// onClick plays the sound only when the player returned here is non-null.
		mediaPlayer = SoundUtil.initBeepSound(mediaPlayer, this, rawfile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_treasurehunt_magic_bg:
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
			magicIv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.draw_shock_goods));
			// 有礼包显示礼包，没有则显示空页面
			if (0 < WeMentApplication.GiftsList.size()) {
				startActivity(new Intent(this, GiftFirstActivity.class));
			} else {
				startActivity(new Intent(this, GoodsNullActivity.class));
			}
			// Sets the transition for the activity just started, so it must come after
			// startActivity.
			overridePendingTransition(R.anim.zoomin, R.anim.slide);
			break;
		case R.id.btn_treasurehunt_back:
			finish();
			// Called after finish() so this closing transition replaces the default one.
			overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
			break;
		case R.id.btn_treasurehunt_rule:
			startActivity(new Intent(this, GuideActivity.class));
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide);
			break;
		case R.id.btn_treasurehunt_collect:
			startActivity(new Intent(this, PocketActivity.class));
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide);
			break;
		default:
			break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If open fails, camera stays null. If a later step fails, the opened camera is still
			// released in surfaceDestroyed.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// Cleared so that a repeated destroy does not release the same camera twice.
			camera = null;
		}
	}
}
