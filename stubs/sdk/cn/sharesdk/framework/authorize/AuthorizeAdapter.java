// Stand-in for ShareSDK's AuthorizeAdapter: lets the app dress the authorisation page's title bar.
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.view.ViewGroup;

public class AuthorizeAdapter {
	Activity activity;
	ViewGroup titleLayout;

	public Activity getActivity() {
		return activity;
	}

	public ViewGroup getTitleLayout() {
		return titleLayout;
	}

	public void onCreate() {
	}
}
