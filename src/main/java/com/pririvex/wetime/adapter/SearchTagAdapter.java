/*
 * A grid adapter for Label items. Each cell shows tagname and is forced to the fixed width and
 * height given at construction. setData replaces the list reference and does not notify the view.
 */
package com.pririvex.wetime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pririvex.wetime.R;
import com.pririvex.wetime.model.Label;

import java.util.LinkedList;

/**
 * 首页热门标签，每项显示标签名，大小为 width x height
 */
public class SearchTagAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int width;
	private int height;
	private LinkedList<Label> labelList = new LinkedList<Label>();

	public SearchTagAdapter(Context context, int width, int height) {
		this.inflater = LayoutInflater.from(context);
		this.width = width;
		this.height = height;
	}

	public void setData(LinkedList<Label> labelList) {
		this.labelList = labelList;
	}

	@Override
	public int getCount() {
		return labelList.size();
	}

	@Override
	public Object getItem(int position) {
		return labelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_tag_item, null);
			// Applied only to newly inflated cells. Recycled cells keep the size they got, which
			// stays correct because width and height never change. AbsListView.LayoutParams is
			// used because the parent is an AdapterView.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
		}
		((TextView) convertView.findViewById(R.id.tv_search_tag_item)).setText(labelList.get(position).tagname);
		return convertView;
	}
}
