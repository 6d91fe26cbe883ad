/*
 * Builds a list page of Reward items for one type, which a caller fetches with getView and shows.
 * An empty list hides the list and shows a no-data text chosen by type. Tapping an item opens
 * GoodsInfoActivity with that reward, the type and "list" as its source.
 */
package com.pririvex.wetime.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pririvex.wetime.R;
import com.pririvex.wetime.adapter.ListViewPageAdapter;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.model.Reward;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ListViewPage {

	private static final String TAG = "ListViewPager";
	private View view = null;
	private ListView listview;
	private String type;
	private Context mContext;
	private ListViewPageAdapter adapter;
	private TextView noDataTv;
	
	/**
	 * list must be non-null, since its size is read at once; the click handler later looks up
	 * rewards in this same list by position.
	 */
	public ListViewPage(final Context context, final String type, final ArrayList<Reward> list) {
		this.type = type;
		this.mContext = context;
		this.view = LayoutInflater.from(context).inflate(R.layout.pages_listview, null);
		noDataTv = (TextView) view.findViewById(R.id.tv_page_list_no_data);
		WeMentApplication app = (WeMentApplication)mContext.getApplicationContext();
		Typeface tf = app.typefaceAll;
		noDataTv.setTypeface(tf);
		
		listview = (ListView) view.findViewById(R.id.page_list);
		adapter = new ListViewPageAdapter(context, type);
		adapter.setData(list);
		listview.setAdapter(adapter);
		// For a type other than "0", "1" or "2" the no-data text keeps whatever the layout gives
		// it.
		if (list.size() == 0) {
			listview.setVisibility(View.GONE);
			noDataTv.setVisibility(View.VISIBLE);
			if (type.equals("0")) {//可兑换
				noDataTv.setText(R.string.null_goods_nochange);
			}else if (type.equals("1")) {//已兑换
				noDataTv.setText(R.string.null_goods_change);
			} else if (type.equals("2")) {//过期
				noDataTv.setText(R.string.null_goods_overtime);
			}
		} else {
			listview.setVisibility(View.VISIBLE);
			noDataTv.setVisibility(View.GONE);
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(context, GoodsInfoActivity.class);
				// The cast selects the Serializable overload of putExtra and fails at run time if
				// a Reward is not Serializable.
				intent.putExtra("reward", (Serializable) list.get(position));
				intent.putExtra("type", type);
				intent.putExtra("from", "list");
				context.startActivity(intent);
			}
		});
	}

	public View getView() {
		return view;
	}
}
