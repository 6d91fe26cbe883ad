/*
 * Binds a LinkedList of Comments to a list, one comment_list_item row per entry, showing the
 * nickname, the content, a display time derived from the created value and a 100x100 portrait.
 * Callers supply the list through setData and an ImageFetcher through setImageFetcher. The fetcher
 * has to be set before the first row is drawn, because getView calls it on every row. Row views
 * are recycled through a ViewHolder stored in each view's tag.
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
import com.pririvex.wetime.model.Comments;
import com.pririvex.wetime.utils.DateUtil;

import java.util.LinkedList;

/**
 * 评论列表Adapter
 */
public class CommentsListAdapter extends BaseAdapter {
	private LayoutInflater integrationExchangeItemLayout = null;
    private String ImageUrl;
    private ImageFetcher mImageFetcher;
	/**
	 * setData replaces this reference wholesale, and getCount, getItem and getView all read it
	 * directly, so a new list shows only once the list view asks the adapter again.
	 */
	LinkedList<Comments> data = new LinkedList<Comments>();
	private Context context;
	public void setData(LinkedList<Comments> data) {
		this.data = data;
	}
	public void setImageFetcher(ImageFetcher f){
		mImageFetcher = f;
	}
	public CommentsListAdapter(Context context) {
		this.integrationExchangeItemLayout = LayoutInflater.from(context);
		this.context = context;
	}

	private String[] sampleTexts = {
            "比较的买了打开的风景和那时烦恼什么女即可撒疯狂萨菲", 
            "卡积分阿飞金卡及分类是福建省", 
            "比较的买了打开的风景和那时烦恼什么女即可撒疯狂萨菲", 
            "卡积分阿飞金卡及分类是福建省", 
            "比较的买了打开的风景和那时烦恼什么女即可撒疯狂萨菲", 
            "卡积分阿飞金卡及分类是福建省",
            "飞机飞机斯卡密封胶撒防腐剂萨拉 ", 
	};
	
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Comments getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The views are looked up and the application-wide typeface is applied only when a row is
		// first inflated; a recycled row keeps both through the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = integrationExchangeItemLayout.inflate(R.layout.comment_list_item, null);
			holder.mImageView=(ImageView) convertView.findViewById(R.id.iv_comment_icon);
			holder.name=(TextView) convertView.findViewById(R.id.tv_comment_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			WeMentApplication app = (WeMentApplication)context.getApplicationContext();
			Typeface tf = app.typefaceAll;
			holder.name.setTypeface(tf);
			holder.content.setTypeface(tf);
			holder.time.setTypeface(tf);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(data.get(position).getNickname());
		holder.content.setText(data.get(position).getContent());
		// The created value is turned into display text by DateUtil.convertToMessageTime, which
		// also receives the context.
		String temp = DateUtil.convertToMessageTime(data.get(position).getCreated(),context);
		holder.time.setText(temp);
		// The portrait URL for this position is loaded at a fixed 100x100 request size into the
		// recycled ImageView, replacing whatever it showed before.
		ImageUrl=data.get(position).getPortrait();
        mImageFetcher.loadImage(ImageUrl,holder.mImageView,100,100);//显示图片指定的大小
		return convertView;
	}

	class ViewHolder {
		public ImageView mImageView = null;
		public TextView name = null;
		public TextView content = null;
		public TextView time =null;
	}
}
