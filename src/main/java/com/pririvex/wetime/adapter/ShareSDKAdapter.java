/*
 * Replaces the title bar of ShareSDK's authorization page with the app's own header. onCreate
 * clears the title layout and sizes it from the screen height. It then inflates main_header with a
 * close button that finishes the activity, and picks the title text from
 * MainActivity.ThirdLoginType.
 */
package com.pririvex.wetime.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.pririvex.wetime.R;
import com.pririvex.wetime.activity.MainActivity;

public class ShareSDKAdapter extends AuthorizeAdapter {


		public Context  context;
		public Activity  activity;
        @Override
        public Activity getActivity() {
            // Caches the activity in the field. onCreate calls this while inflating the header, so
            // the close listener's activity field is set before any click.
            activity = super.getActivity();
            return activity;
        }

        @Override
        public void onCreate() {
            getTitleLayout().removeAllViews();
            // Scales a 70-unit bar against an 800-unit screen: a heightPinmu of 1600 gives 140.
            getTitleLayout().getLayoutParams().height=(int)((MainActivity.heightPinmu)*70/800);
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_header, null);
            view.setBackgroundResource(R.drawable.title_login_bg);
            TextView header_text = (TextView)view.findViewById(R.id.tv_header_title);
            Button  close =(Button)view .findViewById(R.id.btn_header_left);
            close.setVisibility(View.VISIBLE);
            close.setBackgroundResource(R.drawable.icon_header_close);
            close.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				activity.finish();
    			}
    		});
            // Values 1, 2 and 3 each select a title for one of three third-party logins; any other
            // value leaves the header text as inflated.
            if(MainActivity.ThirdLoginType == 1){
            	header_text.setText("新浪微博登录");
            } else if(MainActivity.ThirdLoginType == 2){
            	header_text.setText("QQ账号登录");
            } else if(MainActivity.ThirdLoginType == 3){
            	header_text.setText("腾讯微博登录");
            } 
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
    				ViewGroup.LayoutParams.MATCH_PARENT,
    				ViewGroup.LayoutParams.MATCH_PARENT);
            getTitleLayout().addView(view, lp);
            // Resets the type after use, so a later page shows no chosen title unless the type is
            // set again.
            MainActivity.ThirdLoginType = -1;
        }

}
