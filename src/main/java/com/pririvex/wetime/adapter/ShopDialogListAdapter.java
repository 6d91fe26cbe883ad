/*
 * Shows a list of APAddress entries in a dialog, each row giving a name, a labelled address and a
 * rewards icon. getView inflates shop_dialog_item once, sets the app typeface on both text views
 * and caches the views in a ViewHolder tag. Each bind then reads the entry at that position.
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
import com.pririvex.wetime.model.APAddress;

import java.util.ArrayList;

public class ShopDialogListAdapter extends BaseAdapter{

	private LayoutInflater integrationExchangeItemLayout = null;
	private Context mContext;
	
	/**
	 * Null until setData; while it is null getCount reports 0, so the list asks for no rows.
	 */
	private ArrayList<APAddress> addressList;
	
	public ShopDialogListAdapter(Context context) {
		mContext = context;
		this.integrationExchangeItemLayout = LayoutInflater.from(context);
	}
		
	@Override
	public int getCount() {
		return addressList == null ? 0 : addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Keeps the caller's list by reference rather than copying it.
	 */
	public void setData(ArrayList<APAddress> apList){
		addressList = apList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			
			holder = new ViewHolder();
			
			convertView = integrationExchangeItemLayout.inflate(R.layout.shop_dialog_item, null);
			
			holder.name = (TextView) convertView.findViewById(R.id.tv_shop_dialog_item_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_shop_dialog_item_address);
			holder.rewardsIv = (ImageView) convertView.findViewById(R.id.tv_shop_dialog_item_icon);
			
			  WeMentApplication app=(WeMentApplication) 
						mContext.getApplicationContext();
				  
				  Typeface tf=app.typefaceAll;
				  holder.name.setTypeface(tf);//设置字体
				  holder.address.setTypeface(tf);//设置字体
				  
				  
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(addressList.get(position).APName);
		// The address text gets a fixed label prefix before the entry's APAdd value.
		holder.address.setText("地址："+addressList.get(position).APAdd);
		// A rewards value of "1" shows the icon and "0" hides it. Any other value leaves the icon
		// as the recycled view last had it, and a null rewards value would throw at equals.
		if (addressList.get(position).rewards.equals("1")) {
			holder.rewardsIv.setVisibility(View.VISIBLE);
		}else if (addressList.get(position).rewards.equals("0")) {
			holder.rewardsIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	
	class ViewHolder {
		
		public TextView name = null;
		public TextView address = null;
		public ImageView rewardsIv=null;
	}
}
