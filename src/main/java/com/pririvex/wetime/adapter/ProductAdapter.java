/*
 * Supplies grid cells for a list of Info items. getCount follows the list passed to setData.
 * getView inflates the product_grid layout once per cell and caches its image and text views in a
 * ViewHolder stored as the view's tag, so recycled cells skip the lookups.
 */
package com.pririvex.wetime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvex.wetime.R;
import com.pririvex.wetime.model.Info;

import java.util.LinkedList;

public class ProductAdapter extends BaseAdapter {
	
	
	private Context context;
	private LayoutInflater layoutInflater;
	
	private int height;
	private int width;


	
	
	/**
	 * Starts empty so getCount returns 0 before setData is called; setData then replaces it with
	 * the caller's list by reference.
	 */
	private LinkedList<Info> data=new LinkedList<Info>();
	
	public ProductAdapter(Context c,int width,int height) {
		this.context=c;
		this.width=width;
		this.height=height;
		layoutInflater=LayoutInflater.from(c);

	}
   
	public void setData(LinkedList<Info> myList) {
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
			
			// Shrinks the logo image to five pixels under the height given to the constructor,
			// e.g. 200 becomes 195; this runs only at first inflation because a recycled view
			// keeps these params.
			ViewGroup.LayoutParams lp =holder.productIv.getLayoutParams();
			  lp.height=height-5;
			 holder.productIv.setLayoutParams(lp); 
			  
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		return convertView;
	}
	
	class ViewHolder{
		public ImageView productIv;
		public TextView productTv;
	}
	
}
