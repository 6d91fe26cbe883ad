/*
 * Shows the gift packages held in WeMentApplication.GiftsList as cards in a CoverFlow carousel,
 * and opens GiftsDetailActivity with a card's image URL when that image is tapped. onCreate builds
 * the ImageFetcher and the adapter and takes the shared gift list. onStart posts message 1 after
 * one second, and the handler then rebinds that list to the adapter every 800 ms. onDestroy stops
 * the handler, recycles the bitmaps of the cards on screen and clears the image cache. The close
 * button and the back key both finish the activity with the same exit animation.
 */
package com.pririvex.wetime.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.bitmapfun.ImageCache;
import com.pririvex.wetime.bitmapfun.ImageFetcher;
import com.pririvex.wetime.model.Gifts;

import java.util.LinkedList;

/**
 * 礼包展示页面
 * 
 */
public class GiftFirstActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private CoverFlow coverFlow;
	private ImageAdapter imageAdapter;
	private ImageFetcher imageFetcher;
    /**
     * Screen size in pixels; it sets the fetch size, the card spacing and each card's width and
     * height.
     */
    private int width;
    private int height;
	
	/**
	 * Empty until onCreate points it at the same object as WeMentApplication.GiftsList, so each
	 * rebind shows whatever that object holds at that moment.
	 */
	private LinkedList<Gifts> giftsList = new LinkedList<Gifts>();
	/**
	 * Drives the cover flow refresh. Message 1 comes from onStart; both cases rebind giftsList and
	 * queue message 2 after 800 ms, so the adapter is re-fed every 800 ms until onDestroy removes
	 * them. Every onStart starts one more such chain.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Cases 1 and 2 do the same work; message 1 only marks the first trigger from onStart.
			case 1:
				imageAdapter.setData(giftsList);
		    	imageAdapter.notifyDataSetChanged();
				myHandler.sendEmptyMessageDelayed(2, 800);
				break;
			case 2:
				imageAdapter.setData(giftsList);
		    	imageAdapter.notifyDataSetChanged();
				myHandler.sendEmptyMessageDelayed(2, 800);
				break;
			}
		};
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局文件
        setContentView(R.layout.activity_gift_first);
        
        //获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        width = dm.widthPixels; 
        height = dm.heightPixels;

        // 开启图片缓存，内存缓存占25%
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs"); 
   	  cacheParams.setMemCacheSizePercent(0.25f); 
        imageFetcher = new ImageFetcher(this, 0);
  	  imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams); 
        // Requests square images with a side equal to the screen width.
        imageFetcher.setImageSize(width, width);
        // Set to false here, whereas GiftsDetailActivity sets it to true.
        imageFetcher.isfits = false;
        
        coverFlow = (CoverFlow) findViewById(R.id.coverflow);
        imageAdapter = new ImageAdapter(this);
        coverFlow.setAdapter(imageAdapter);
        coverFlow.setAnimationDuration(1500);
        // 设置 OnItemClickListener
        coverFlow.setOnItemClickListener(this);
        // 设置 OnItemLongClickListener
        coverFlow.setOnItemLongClickListener(lonClick);
        // 设置图片之间的间距
        coverFlow.setSpacing(width/5);
        
        imageAdapter.setImageFetcher(imageFetcher);
        coverFlow.setAdapter(imageAdapter);
        
        //获取礼包数据
        giftsList = WeMentApplication.GiftsList;
        
        Button but = (Button) findViewById(R.id.btn_gift_first_close);
         but.setOnClickListener(this);
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		Message msg = new Message();
		msg.what = 1;
		// One-second delay before the first rebind, after which the 800 ms chain takes over.
		myHandler.sendMessageDelayed(msg, 1000);
	}

    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gift_first_close:
			this.finish();
			// The exit animation is set right after finish so that it applies to this activity's
			// close.
			this.overridePendingTransition(R.anim.slide, R.anim.zoomout);
			break;
		default:
			break;
		}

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
        	this.overridePendingTransition(R.anim.slide, R.anim.zoomout);
        }
		// Returns true for every key code, so no key reaches the default Activity handling; only
		// the first press of back finishes the activity.
		return true;  
    }
    
    //将 drawable 转换成 bitmap
    public static Bitmap drawableToBitmap(Drawable drawable) { 
    	// 取 drawable 的长宽 
        int w = drawable.getIntrinsicWidth(); 
        int h = drawable.getIntrinsicHeight(); 
        // 取 drawable 的颜色格式 
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565; 
        // 建立对应 bitmap 
        Bitmap bitmap = Bitmap.createBitmap(w, h, config); 
        // 建立对应 bitmap 的画布 
        Canvas canvas = new Canvas(bitmap); drawable.setBounds(0, 0, w, h); 
        // 把 drawable 内容画到画布中 
        drawable.draw(canvas); 
        return bitmap;
    }
    
    /**
     * Binds a LinkedList of Gifts to carousel cards, reusing each card's views through a
     * ViewHolder stored in the card's tag.
     */
    public class ImageAdapter extends BaseAdapter {
        
    	LayoutInflater inflater;
    	private ImageFetcher mImageFetcher;
    	private LinkedList<Gifts> list = new LinkedList<Gifts>();
    	private Context mContext;
    	
    	public ImageAdapter(Context c) {
    		mContext = c;
    	}

    	public void setData(LinkedList<Gifts> list) {
    		// Keeps the caller's list reference without copying it, so later changes to that list
    		// show after notifyDataSetChanged.
    		this.list = list;
    	}
    	public void setImageFetcher(ImageFetcher imageFetcher) {
    		mImageFetcher = imageFetcher;
    	}
    	
        public int getCount() {
        	// Returns 0 for a null list as well as an empty one, so the carousel shows no cards in
        	// either case.
        	return list != null && list.size() > 0 ? list.size() : 0;
        }

        public Object getItem(int position) {
            // Returns the position itself, not the Gifts object.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
        	final ViewHolder holder;

			inflater = LayoutInflater.from(mContext);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.gifts_first_info, null);
				// Card size comes from the screen size. With a 1080x1920 screen the width is
				// (int)(1080 / 5.2 * 3) = 623 and the height is 1920 / 7 * 3 = 274 * 3 = 822,
				// using integer division.
				convertView.setLayoutParams(new Gallery.LayoutParams((int)(width/5.2*3), height/7*3));// 设置每一项在 Gallery 中的宽高
				holder.logo = (ImageView) convertView.findViewById(R.id.iv_gifts_first_info_header);
				holder.phone = (TextView) convertView.findViewById(R.id.tv_gifts_first_info_phone);
				holder.address = (TextView) convertView.findViewById(R.id.tv_gifts_first_info_address);
				holder.name = (TextView) convertView.findViewById(R.id.tv_gifts_first_info_gift_name);
				holder.detail = (TextView) convertView.findViewById(R.id.tv_gifts_first_info_gift_detail);
				holder.time = (TextView) convertView.findViewById(R.id.tv_gifts_first_info_gift_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Fetches the gift's picture at width x width into the header image; recycled cards
			// get new values for every field below.
			mImageFetcher.loadImage(list.get(position).getPic(), holder.logo, width, width);
			holder.phone.setText("电话："+list.get(position).getEventshopphone());
			holder.address.setText("地址："+list.get(position).getEventshopaddress());
			holder.name.setText(list.get(position).getEventshopname());
			holder.detail.setText(list.get(position).getEventname());
			holder.time.setText("活动时间："+list.get(position).getStarttime()+"-"+list.get(position).getEndtime());

			// The listener is set on every bind so that a recycled card opens the picture of the
			// gift it now shows.
			holder.logo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(mContext,GiftsDetailActivity.class);
					intent.putExtra("imageUrl", list.get(position).getPic());
					mContext.startActivity(intent);
				}
			});

            return convertView;
        }
        
		class ViewHolder {
			ImageView logo;
			TextView text;
			TextView phone;
			TextView address;
			TextView name;
			TextView detail;
			TextView time;
		}
		
    }
    
    // ViewSwitcher.ViewFactory 的实现
    public View makeView() {
        ImageView i = new ImageView(this);
        i.setBackgroundColor(0xff000000);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return i;
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
       
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    public AdapterView.OnItemLongClickListener lonClick = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // 返回 true 表示自行处理 OnItemLongClick 事件
        	return true;
        }
    };
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending message 2, ending the 800 ms rebind chain before the views are
		// released.
		myHandler.removeCallbacksAndMessages(null);
		  //释放图片占用的内存
    	for (int i = 0; i < coverFlow.getChildCount(); i++) {
    		// Each carousel child is cast to RelativeLayout, so the card layout's root must be
    		// one; any other root type throws ClassCastException here.
    		ImageView tempView = (ImageView) ((RelativeLayout) coverFlow.getChildAt(i)).findViewById(R.id.iv_gifts_first_info_header);
	    	if(tempView.getDrawable() != null)
	    	{
	    		// The drawable is cast to BitmapDrawable, so this only works for images set as
	    		// bitmaps; recycled bitmaps are skipped to avoid a second recycle.
	    		Bitmap bb = ((BitmapDrawable) tempView.getDrawable()).getBitmap();
	    		if(bb != null && !bb.isRecycled())
	    		{
	    			bb.recycle();
	    		}
	    		
	    	}
	    }
    	// 清除图片缓存
    	imageFetcher.clearCache();
	}
	

}
