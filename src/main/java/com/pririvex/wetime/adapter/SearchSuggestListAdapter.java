/*
 * A BaseAdapter that shows one row per SearchBean, with the row text taken from the bean's name.
 * setData swaps in the caller's list without copying it or notifying the view, so the caller must
 * call notifyDataSetChanged afterwards. Recycled rows are reused and only their text is reset.
 */
package com.pririvex.wetime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pririvex.wetime.R;
import com.pririvex.wetime.model.SearchBean;

import java.util.LinkedList;

/**
 * 搜索建议列表，每行显示名称
 */
public class SearchSuggestListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private LinkedList<SearchBean> searchList = new LinkedList<SearchBean>();

	public SearchSuggestListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(LinkedList<SearchBean> searchList) {
		this.searchList = searchList;
	}

	@Override
	public int getCount() {
		return searchList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_suggest_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_search_suggest_item)).setText(searchList.get(position).name);
		return convertView;
	}
}
