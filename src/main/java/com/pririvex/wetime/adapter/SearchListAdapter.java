/*
 * Lists search options from two parallel arrays of string and drawable ids, with at most one row
 * highlighted. getView inflates search_list_item once per row, applies the app typeface, hides the
 * arrow image and caches the views. Each bind then sets the label, the icon, and a pressed or
 * normal background depending on whether the row matches chooseId.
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

public class SearchListAdapter  extends 
BaseAdapter {
	private LayoutInflater integrationExchangeItemLayout=null;
	private Integer[] myString ;
	private Integer[] myIcon;
	private Context mContext;
	/**
	 * Position of the highlighted row. -1 matches no position, so no row is highlighted until
	 * setChooseId is called. setChooseId does not refresh the list by itself.
	 */
	private int chooseId=-1;
	private int type;

	/**
	 * myIcon is read at the same index as myString, so it needs at least as many entries; getCount
	 * uses myString's length.
	 */
	public SearchListAdapter(Context context,Integer[] myString,Integer[] myIcon,int type) {
		this.integrationExchangeItemLayout = LayoutInflater.from(context);
		mContext=context;
		this.myString=myString;
		this.myIcon=myIcon;
		this.type=type;
	}
	

	public int getChooseId() {
		return chooseId;
	}

	public void setChooseId(int chooseId) {
		this.chooseId = chooseId;
	}

	@Override
	public int getCount() {

		return myString.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns the string resource id, not the text.
		return myString[position];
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
					R.layout.search_list_item, null);
			
			holder.name=(TextView) convertView.findViewById(R.id.tv_item_name);
		  	WeMentApplication app=(WeMentApplication) 
					mContext.getApplicationContext();
	
			  Typeface tf=app.typefaceAll;
			  holder.name.setTypeface(tf);//设置字体
			holder.icon=(ImageView) convertView.findViewById(R.id.iv_item_icon);
			holder.jiantou=(ImageView) convertView.findViewById(R.id.iv_taglist_jiantou);
			holder.jiantou.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		holder.name.setText(myString[position]);
		
		holder.icon.setBackgroundResource(myIcon[position]);
		// Set on every bind, not only at inflation, so a recycled row that was highlighted goes
		// back to normal.
		if(chooseId==position)
			convertView.setBackgroundResource(R.drawable.search_list_press);
		else
			convertView.setBackgroundResource(R.drawable.search_list_normal);
		
		return convertView;
	}
	class ViewHolder {
		public ImageView icon=null;
		public ImageView jiantou =null;
		public TextView name=null;
	}
}
