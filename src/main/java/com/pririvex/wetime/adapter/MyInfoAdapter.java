/*
 * Lays out collected items two per row. Each Item carries an id and an image for a left slot and a
 * right slot, loaded through an ImageFetcher at the width and height given to the constructor. The
 * first row also shows a header image and a line built from the total set through setTotal.
 * Tapping either image starts MyCollectionInfoActivity with that slot's id under the key "Id".
 * setImageFetcher has to be called before rows are drawn, since getView uses the fetcher on every
 * row.
 */
package com.pririvex.wetime.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririvex.wetime.R;
import com.pririvex.wetime.activity.MyCollectionInfoActivity;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.bitmapfun.ImageFetcher;
import com.pririvex.wetime.model.Item;

import java.util.ArrayList;

/**
 * 我的资料
 */
public class MyInfoAdapter extends BaseAdapter {
	private LayoutInflater listItemLayout = null;
	private ArrayList<Item> list = new ArrayList<Item>();
	private Context mContext;
	public String total;
	private int width;
	private int height;
	private ImageFetcher mImageFetcher;
	public MyInfoAdapter(Context context,int width,int height) {
		mContext = context;
		this.width=width;
		this.height=height;
		listItemLayout = LayoutInflater.from(context);
	}

	public void setData(ArrayList<Item> data) {
		list = data;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public void setImageFetcher(ImageFetcher imageFetcher) {
		mImageFetcher = imageFetcher;
	}
	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows, so getView is never asked for
		// items when setData was given null.
		if (list != null && list.size() > 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = listItemLayout.inflate(R.layout.myinfo_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_myinfo_item);
			holder.image1 = (ImageView) convertView.findViewById(R.id.iv_myinfo_item_left);
			holder.image2 = (ImageView) convertView.findViewById(R.id.iv_myinfo_item_right);
			holder.totalText=(TextView) convertView.findViewById(R.id.rl_myinfo_item_data);
			WeMentApplication app = (WeMentApplication)mContext.getApplicationContext();
			Typeface tf = app.typefaceAll;
			holder.totalText.setTypeface(tf);
			holder.ll = (LinearLayout)convertView.findViewById(R.id.ll_myinfo_item_line);
			holder.rl = (RelativeLayout)convertView.findViewById(R.id.rl_myinfo_item_line1);
			// The row's line container is forced to the constructor height once, at inflation;
			// recycled rows keep that height.
			ViewGroup.LayoutParams lp = holder.ll.getLayoutParams();
			lp.height = height;
			holder.ll.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only position 0 shows the header image and the total line. Other rows hide them
		// explicitly, because a recycled first-row view can come back at any position.
		if(position==0){
			holder.image.setVisibility(View.VISIBLE);
			holder.rl.setVisibility(View.VISIBLE);
			holder.totalText.setText(total+ "件 正合我意");
		}else{
			holder.image.setVisibility(View.GONE);
			holder.rl.setVisibility(View.GONE);
		}
		mImageFetcher.loadImage(list.get(position).getImage1(), holder.image1,width,height);//显示图片指定的大小
		// A null second id means the row has only a left item. INVISIBLE rather than GONE keeps
		// the right slot's space in the layout while showing nothing there.
		if(list.get(position).getId2()==null){
			holder.image2.setVisibility(View.INVISIBLE);
		}else{
			holder.image2.setVisibility(View.VISIBLE);
			mImageFetcher.loadImage(list.get(position).getImage2(), holder.image2,width,height);//显示图片指定的大小
		}
		// Listeners are set again on every bind, so they capture this row's position and read the
		// current ids from the list when tapped.
		holder.image1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyCollectionInfoActivity.class);
				intent.putExtra("Id", list.get(position).getId1());
				mContext.startActivity(intent);
				
			}
		});
		holder.image2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyCollectionInfoActivity.class);
				intent.putExtra("Id", list.get(position).getId2());
				mContext.startActivity(intent);
				
			}
		});
		return convertView;
	}
	class ViewHolder {
		public LinearLayout ll = null;
		public RelativeLayout rl =null;
		public TextView totalText;
		public ImageView image = null;
		public ImageView image1 = null;
		public ImageView image2 = null; 
	}
}
