/*
 * Lists the phone numbers passed in the "tels" string-array extra and opens the dialer with the
 * tapped number filled in through ACTION_DIAL, so no call is placed directly. The screen density
 * is read in onCreate before DataAdapter is built, because the adapter fixes its row height from
 * that value when it is constructed.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pririvex.wetime.R;

public class TelSelectorDialog extends Activity {

	ListView telList;
	String[] tels;
	int _densityDpi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_list_view);
		DisplayMetrics metric = new DisplayMetrics();	
		getWindowManager().getDefaultDisplay().getMetrics(metric);   
		_densityDpi = metric.densityDpi;  
		
		telList = (ListView) findViewById(R.id.lv_tel_list);
		tels = this.getIntent().getStringArrayExtra("tels");

		final DataAdapter adapter = new DataAdapter(this);
		adapter.setData(tels);
		telList.setAdapter(adapter);
		
		telList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String tel = adapter.getItem(position);
				// The number is used as-is after the "tel:" scheme.
				Uri uri = Uri.parse("tel:" + tel);

				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});

	}
	
	class DataAdapter extends BaseAdapter {
		/**
		 * 50 dp in pixels, fixed when the adapter is built; at densityDpi 320 this gives 100 px,
		 * with a left padding of height / 5 = 20 px.
		 */
		int height = 50*_densityDpi/160;
		String[] data = null;
		Context context;
		LayoutInflater inflater;

		public DataAdapter(Context c) {
			context = c;
			inflater = LayoutInflater.from(c);
		}

		public void setData(String[] data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public String getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = null;
			if (convertView == null) {
				view = new TextView(context);
				convertView = view;
				view.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, height));
				view.setGravity(Gravity.CENTER_VERTICAL);
				view.setPadding(height / 5, 0, 0, 0);
				view.setTextColor(Color.rgb(206, 120, 11));
				// The tag holds the row's own TextView, so a recycled row is cast back and only
				// its text is replaced.
				convertView.setTag(view);
			} else {
				view = (TextView) convertView.getTag();
			}

			view.setText(data[position]);
			return convertView;
		}
	}
}
