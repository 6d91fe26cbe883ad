/*
 * Fills a grid with shops from the ShopInfo list given to setData. getView inflates product_grid
 * once per cell, applies the app typeface, shortens the image and caches the views in a ViewHolder
 * tag. On each bind it sets the shop name and asks the ImageFetcher to load the shop image into
 * the cell at the constructor's width and height.
 */
package com.pririvex.wetime.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.bitmapfun.ImageFetcher;
import com.pririvex.wetime.model.ShopInfo;

import java.util.ArrayList;

public class ShopAdapter  extends BaseAdapter {
	
	
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Must be set through setImageFetcher before the first getView, since binding calls it without
	 * a null check and would throw a NullPointerException.
	 */
	private  ImageFetcher mImageFetcher;

	private  int height;
	private  int width;
		
	
	
	/**
	 * Empty until setData, which keeps the caller's list by reference.
	 */
	private ArrayList<ShopInfo> data=new ArrayList<ShopInfo>();
	
	public ShopAdapter(Context c,int width,int height) {
		this.context=c;
		this.width=width;
		this.height=height;
		layoutInflater=LayoutInflater.from(c);

	}
	public void  setImageFetcher(ImageFetcher mImageFetcher){
		 this.mImageFetcher=mImageFetcher;
	}
	
   
	public void setData(ArrayList<ShopInfo> myList) {
		this.data = myList;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder=null;
		if(convertView==null){
		    holder=new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.product_grid, null);
			holder.productIv=(ImageView)convertView.findViewById(R.id.iv_product_logo);
			holder.productTv=(TextView)convertView.findViewById(R.id.tv_product_shop_name);
			
			  WeMentApplication app=(WeMentApplication) 
						context.getApplicationContext();
				  
				  Typeface tf=app.typefaceAll;
				  holder.productTv.setTypeface(tf);//设置字体
				
			// Height minus 5, e.g. 200 gives 195; set only once per inflated view since recycled
			// cells keep it.
			ViewGroup.LayoutParams lp =holder.productIv.getLayoutParams();
			  lp.height=height-5;
			 holder.productIv.setLayoutParams(lp); 
			  
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Name and image are set on every bind because a recycled cell still shows the previous
		// shop.
		holder.productTv.setText(data.get(position).getShopname());

	   // Hands loading to the fetcher, which receives the cell's ImageView and the target width
	   // and height.
	   mImageFetcher.loadImage(data.get(position).getImage(), holder.productIv, width, height);
		return convertView;
	}
	
	class ViewHolder{
		public ImageView productIv;
		public TextView productTv;
	}
	
}
