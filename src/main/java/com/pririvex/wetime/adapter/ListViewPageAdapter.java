/*
 * Shows a list of Reward items as pocket_list_item rows with the shop name and event name, and
 * styles every row by the type string fixed in the constructor. Type "0" uses normal colours and
 * shows a start-end time line. Type "1" uses the same colours without the time line. Type "2"
 * greys both names, swaps in goods_quan_enable and shows the outtimeIv image. Data is supplied by
 * setData, which replaces the list reference.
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
import com.pririvex.wetime.model.Reward;

import java.util.ArrayList;

public class ListViewPageAdapter extends BaseAdapter {
	private LayoutInflater listItemLayout = null;
	private ArrayList<Reward> list = new ArrayList<Reward>();
	private Context mContext ;
	private String type;
	public ListViewPageAdapter(Context context, String  type) {
		mContext = context;
		listItemLayout = LayoutInflater.from(context);
		this.type=type;
	}

	@Override
	public int getCount() {
		
		return list.size();
	}
	public void setData(ArrayList<Reward> data) {
		list = data;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The typeface is applied only when a row is first inflated; recycled rows keep it through
		// the holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listItemLayout.inflate(R.layout.pocket_list_item, null);

			holder.shopName = (TextView) convertView.findViewById(R.id.tv_pocket_shop_name);
			holder.productName = (TextView) convertView.findViewById(R.id.tv_pocket_product_name);
			holder.date= (TextView) convertView.findViewById(R.id.tv_pocket_time);
			holder.quanIv=(ImageView) convertView.findViewById(R.id.iv_pocket_quan);
			holder.lineIv=(ImageView) convertView.findViewById(R.id.iv_pocket_line);
			holder.outtimeIv=(ImageView) convertView.findViewById(R.id.iv_pocket_outtime);
			WeMentApplication app = (WeMentApplication)mContext.getApplicationContext();
			Typeface tf = app.typefaceAll;
			holder.shopName.setTypeface(tf);
			holder.productName.setTypeface(tf);
			holder.date.setTypeface(tf);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.shopName.setText(list.get(position).eventshopname);
		holder.productName.setText(list.get(position).eventname);
		
		// Each branch sets colours, visibility and backgrounds on every bind because recycled rows
		// carry over the previous state. A type other than "0", "1" or "2" changes none of this,
		// so rows keep whatever the inflated layout or an earlier bind left.
		if(type.equals("0")){
			// The colours are opaque ARGB ints, so the high byte 0xff means fully opaque.
			holder.shopName.setTextColor(0xff47e3ff);
			holder.productName.setTextColor(0xffffffff);
			holder.date.setVisibility(View.VISIBLE);
			holder.outtimeIv.setVisibility(View.GONE);
			holder.quanIv.setBackgroundResource(R.drawable.goods_quan_nor);
			holder.lineIv.setBackgroundResource(R.drawable.goods_line3);
			// The raw start and end values are joined with a hyphen and no formatting, so a start
			// of 100 and an end of 200 display as 100-200 after the label.
			String time = String.valueOf(list.get(position).starttime)+"-"+String.valueOf(list.get(position).endtime);
			holder.date.setText("活动时间："+time);
		}else if(type.equals("1")){
			holder.shopName.setTextColor(0xff47e3ff);
			holder.productName.setTextColor(0xffffffff);
			holder.quanIv.setBackgroundResource(R.drawable.goods_quan_nor);
			holder.lineIv.setBackgroundResource(R.drawable.goods_line2);
			holder.date.setVisibility(View.GONE);
			holder.outtimeIv.setVisibility(View.GONE);
		}
		
		// This is a separate if rather than a third else branch. The type values are exclusive, so
		// at most one of the styling blocks runs for a row.
		if(type.equals("2")){
			holder.shopName.setTextColor(0xffc1c1c1);
			holder.productName.setTextColor(0xffc1c1c1);
			holder.quanIv.setBackgroundResource(R.drawable.goods_quan_enable);
			holder.lineIv.setBackgroundResource(R.drawable.goods_line2);
			holder.date.setVisibility(View.GONE);
			holder.outtimeIv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView shopName = null;
		public TextView productName = null;
		public TextView date = null;
		public ImageView outtimeIv = null;
		public ImageView lineIv=null;
		public ImageView quanIv=null;
	}
}
