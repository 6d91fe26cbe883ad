/*
 * Feeds a fixed grid of search categories from two parallel resource arrays that give each cell
 * its label and image. getView inflates search_gv_item once per cell, sizes it, applies the
 * application-wide typeface and caches its views in a ViewHolder tag. Every bind then sets the
 * label and image for the position. Cell 0 is styled apart from the rest, with no image and a red
 * background.
 */
package com.pririvex.wetime.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;

public class SearchGvAdapter  extends 
BaseAdapter {
	private LayoutInflater integrationExchangeItemLayout=null;
	 /**
	  * Label string ids indexed by cell position; this array needs at least as many entries as
	  * mImageIds, because getCount uses that array's length and getView reads both at the same
	  * index. Both hold 17 entries.
	  */
	 public   Integer[] strs = { 
		    	R.string.everybody_love,
		        R.string.tab2_string1,
		        R.string.tab2_string2,
		        R.string.tab2_string3,
		        R.string.tab2_string4,
		        R.string.tab2_string5,
		        R.string.tab2_string6,
		        R.string.tab2_string7,
		        R.string.tab2_string8,
		        R.string.tab2_string9,
		        R.string.tab2_string10,
		        R.string.tab2_string11,
		        R.string.tab2_string12, 
		        R.string.tab2_string13,
		        R.string.tab2_string14,
		        R.string.tab2_string15,
		        R.string.tab2_string16
		    };
	/**
	 * Drawable ids per cell; the length of this array sets the cell count. Entry 0 is a
	 * transparent drawable, and cell 0 hides its image anyway.
	 */
	public   Integer[] mImageIds = {  
    	R.drawable.transparent,	
        R.drawable.tab2_1,
        R.drawable.tab2_2,
        R.drawable.tab2_3,
        R.drawable.tab2_4,
        R.drawable.tab2_5,
        R.drawable.tab2_6,
        R.drawable.tab2_7,
        R.drawable.tab2_8,
        R.drawable.tab2_9,
        R.drawable.tab2_10,
        R.drawable.tab2_11,
        R.drawable.tab2_12, 
        R.drawable.tab2_13,
        R.drawable.tab2_14,
        R.drawable.tab2_15,
        R.drawable.tab2_16

    };

	private  int width;
	   private  int height;
		
	   private Context mContext;

	public SearchGvAdapter(Context c,int width,int height) {
		this.integrationExchangeItemLayout = LayoutInflater.from(c);
		mContext =c;
		  this.width=width;
		  this.height=height;

		
	}
	
	@Override
	public int getCount() {

		return mImageIds.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than a resource id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = integrationExchangeItemLayout.inflate(
					R.layout.search_gv_item, null);
			holder.rl= (RelativeLayout) convertView.findViewById(R.id.rl_search_gv_item);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_search_gv_item);
			holder.content = (TextView) convertView.findViewById(R.id.tv_search_gv_item);
			  
			WeMentApplication app=(WeMentApplication) 
					mContext.getApplicationContext();
	
			  Typeface tf=app.typefaceAll;
			holder.content.setTypeface(tf);//设置字体
	//设置条目的大小
			  RelativeLayout.LayoutParams lptv         = new RelativeLayout.LayoutParams(width, height); 
			 holder.rl.setLayoutParams(lptv);
			
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		holder.imageView.setBackgroundResource(mImageIds[position]);
		
		holder.content.setText(strs[position]);


		// Both branches set visibility and background on every bind, because a recycled view that
		// last showed cell 0 would otherwise keep a hidden image and a red background at another
		// position.
		if(position==0){
			holder.imageView.setVisibility(View.GONE);
			holder.rl.setBackgroundResource(R.color.tab2_red_bg);
		}else{
			holder.imageView.setVisibility(View.VISIBLE);
			holder.rl.setBackgroundResource(R.color.transparent_black);
		}
		
		return convertView;
	}
	class ViewHolder {
		private RelativeLayout rl=null;
		private ImageView imageView= null;
		private TextView content = null;
	}

}
