// Stand-in for ShareSDK's authorisation page: authorises the account set in the system properties sharesdk.<platform>.userId/nickname/avatar.
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

public class AuthorizeActivity extends Activity implements View.OnClickListener {
	public static Platform platform;
	public static PlatformActionListener listener;
	private Platform pendingPlatform;
	private PlatformActionListener pendingListener;
	private boolean answered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pendingPlatform = platform;
		pendingListener = listener;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout titleLayout = new FrameLayout(this);
		root.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Button authorize = new Button(this);
		authorize.setText("授权");
		authorize.setOnClickListener(this);
		root.addView(authorize, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		try {
			String adapterName = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("AuthorizeAdapter");
			AuthorizeAdapter adapter = (AuthorizeAdapter) Class.forName(adapterName).newInstance();
			adapter.activity = this;
			adapter.titleLayout = titleLayout;
			adapter.onCreate();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Unlike ShareSDK's authorisation page, no web login is loaded: a tap answers at once from the
	 * system properties, and a back press or other finish with no answer reports a cancel.
	 */
	@Override
	public void onClick(View v) {
		String name = pendingPlatform.getName();
		String userId = System.getProperty("sharesdk." + name + ".userId");
		answered = true;
		finish();
		if (userId == null) {
			pendingListener.onError(pendingPlatform, 8, new Throwable("no account for " + name));
			return;
		}
		PlatformDb db = pendingPlatform.getDb();
		db.put("userId", userId);
		db.put("nickname", System.getProperty("sharesdk." + name + ".nickname"));
		db.put("avatar", System.getProperty("sharesdk." + name + ".avatar"));
		pendingPlatform.showUser(null);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		if (!answered) {
			answered = true;
			pendingListener.onCancel(pendingPlatform, 8);
		}
		super.finish();
	}
}
