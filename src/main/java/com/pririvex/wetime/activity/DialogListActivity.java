/*
 * Lists the picopt strings and returns the tapped text under photoStr, with
 * ModityInfoActivity.BUTTON_BACK_CODE as the result code. When the hasBitmap extra is false or
 * absent, the first entry is removed first. Positions then shift by one, but the returned text
 * stays right because it is read from the same trimmed list.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pririvex.wetime.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 头像选项列表，点击后以结果码103和"photoStr"返回所选文字
 */
public class DialogListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list);
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size and remove
		// would throw.
		final List<String> items = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.picopt)));
		// 没有照片时不显示第一项（清除照片）
		if (!getIntent().getBooleanExtra("hasBitmap", false)) {
			items.remove(0);
		}
		ListView listView = (ListView) findViewById(R.id.lv_dialog_list);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.dialog_item, R.id.tv_dialog_item, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("photoStr", items.get(position));
				setResult(ModityInfoActivity.BUTTON_BACK_CODE, intent);
				finish();
			}
		});
		findViewById(R.id.iv_dialog_list_del).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing here sets no result, so the caller receives RESULT_CANCELED.
				finish();
			}
		});
	}
}
