/*
 * Screen that shows app information: it installs a back button, fades the middle panel's
 * background, fills the version line from the package manager and applies the application-wide
 * typeface to its labels. onCreate sets the layout and then calls initialView, which must run
 * after setContentView because every view lookup depends on the inflated layout.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririvex.wetime.R;
import com.pririvex.wetime.application.WeMentApplication;

/**************************
 * 关于我们的页面
 *
 */
public class AboutUsActivity extends Activity implements View.OnClickListener{
	public static final String TAG = "AboutUsActivity";
	private RelativeLayout aboutMiddle;
	private TextView versionTv=null;//版本
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initialView();
	}
	public void initialView(){

		Button backBtn = (Button)findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		aboutMiddle = (RelativeLayout)findViewById(R.id.about_middle);
		// Drawable alpha runs from 0 to 255, so 20 leaves the panel background almost transparent.
		aboutMiddle.getBackground().setAlpha(20);

		TextView titleTv = (TextView)findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.about_us));

		TextView aboutCodes = (TextView)findViewById(R.id.tv_about_codes);
		versionTv = (TextView)findViewById(R.id.tv_about_version);
		versionTv.setText(getVersion());
		TextView sqTv = (TextView)findViewById(R.id.tv_about_sq);
		TextView copyrightTv  = (TextView)findViewById(R.id.tv_about_copyright);
		
		WeMentApplication app = (WeMentApplication)getApplication();
	    // The typeface comes from a field on the application object, so every screen that reads it
	    // shares the same instance.
	    Typeface tf = app.typefaceAll;
	    titleTv.setTypeface(tf);
	    aboutCodes.setTypeface(tf);
	    versionTv.setTypeface(tf);
	    sqTv.setTypeface(tf);
	    copyrightTv.setTypeface(tf);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_header_left:
			finish();
			break;

		}
	}
	/**
	 * Builds the label by appending the installed versionName to the version_name string resource;
	 * returns null when the package manager cannot find this package.
	 */
	private String getVersion() {
		String version = null,versionStr;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm
					.getPackageInfo(getPackageName(), 0);
			version = pinfo.versionName;
			versionStr = getString(R.string.version_name)+version;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionStr=null;
		} 
		return versionStr;
	}
}
