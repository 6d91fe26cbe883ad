/*
 * Shows one image full screen, loading it from the URL in the "imageUrl" intent extra, which both
 * GiftFirstActivity and GoodsInfoActivity pass. Tapping the image or pressing back finishes the
 * activity with the slide_null and zoomout_null animations, and onDestroy clears the image cache.
 */
package com.pririvex.wetime.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.pririvex.wetime.R;
import com.pririvex.wetime.bitmapfun.ImageCache;
import com.pririvex.wetime.bitmapfun.ImageFetcher;

public class GiftsDetailActivity extends FragmentActivity implements View.OnClickListener{

	private int screenWidth;
	private int screenHeight;
	private ImageView mImageView;
	private ImageFetcher imageFetcher;
	private String imageUrl;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局文件
        setContentView(R.layout.activity_gift_detail);
        
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        screenWidth = dm.widthPixels; 
         screenHeight = dm.heightPixels;

        // 开启图片缓存，内存缓存占25%
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs"); 
   	  cacheParams.setMemCacheSizePercent(0.25f); 
        imageFetcher = new ImageFetcher(this, 0);
    	  imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams); 
        imageFetcher.setImageSize(screenWidth, screenWidth);
        // Set to true here, whereas GiftFirstActivity sets it to false.
        imageFetcher.isfits = true;
        
        // This is null when the extra is absent, and it is passed to loadImage unchanged.
        imageUrl = getIntent().getStringExtra("imageUrl");
        
        mImageView = (ImageView) findViewById(R.id.iv_gifts_detail);
        mImageView.setOnClickListener(this);
        imageFetcher.loadImage(imageUrl, mImageView, screenWidth, screenHeight);

    }
    /** 
     * 捕捉返回事件按钮 
     */  
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
    	// 是否触发按键为back键  
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
            // 退出当前Activity  
        	this.finish(); 
        	this.overridePendingTransition(R.anim.slide_null, R.anim.zoomout_null);
        }
		// Returns true for every key code, so only the first back press acts and every other key
		// is swallowed.
		return true;  
    }
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.iv_gifts_detail:
			this.finish();
			this.overridePendingTransition(R.anim.slide_null, R.anim.zoomout_null);
			break;
		default:
			break;
		}
    }
    @Override
	protected void onDestroy() {
		super.onDestroy();
            imageFetcher.clearCache();
	}
	
}
