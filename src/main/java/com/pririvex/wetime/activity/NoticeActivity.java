/*
 * Shows one notice: the header title is set to 公告, the body shows the content of the Notice passed
 * in the "notice" extra, and the header's back button finishes the activity.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pririvex.wetime.R;
import com.pririvex.wetime.model.Notice;

public class NoticeActivity extends Activity implements View.OnClickListener{

	private TextView noticeTv;
	private Notice notice;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		initialView();
	}
	

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
	}
	
	public void  initialView()
	{
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		noticeTv = (TextView) findViewById(R.id.tx_notice);
		titleTv.setText("公告");
		Intent intent = getIntent();
		// With no intent or no notice extra, the text view keeps the text from its layout.
		if(intent != null){
			notice = (Notice) intent.getSerializableExtra("notice");
			if(notice != null){
				noticeTv.setText(notice.content);
			}
		}
		
	}


	@Override
	public void onClick(View v) {
			// Only the back button is registered with this listener, so any other id falls
			// through.
			switch (v.getId()) {
			case R.id.btn_header_left:
				finish();
				break;
				
			default:
				break;
			}
	}
	
}
