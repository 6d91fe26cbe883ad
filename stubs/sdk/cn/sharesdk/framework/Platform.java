// Stand-in for ShareSDK's Platform: signs in through the stand-in authorisation page and keeps what it shares.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.authorize.AuthorizeActivity;

import java.util.HashMap;

public class Platform {
	public static ShareParams lastShareParams;
	private Context context;
	private String name;
	private PlatformDb db;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
		db = new PlatformDb(context, name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * Empty in this stub, whereas in ShareSDK it turns single sign-on through the platform's
	 * client off or on.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		if (db.getUserId() == null) {
			AuthorizeActivity.platform = this;
			AuthorizeActivity.listener = listener;
			context.startActivity(new Intent(context, AuthorizeActivity.class));
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", db.get("nickname"));
		if ("QZone".equals(name)) {
			res.put("figureurl_qq_2", db.get("avatar"));
		} else if ("TencentWeibo".equals(name)) {
			res.put("head", db.get("avatar"));
		} else if ("SinaWeibo".equals(name)) {
			res.put("avatar_hd", db.get("avatar"));
		}
		listener.onComplete(this, 8, res);
	}

	/**
	 * Unlike ShareSDK, this sends nothing: it keeps the parameters and reports success at once.
	 */
	public void share(ShareParams params) {
		lastShareParams = params;
		listener.onComplete(this, 9, new HashMap<String, Object>());
	}

	public void removeAccount() {
		db.removeAccount();
	}

	public static class ShareParams {
		public String text;
		public String imagePath;
		public String title;
		public String url;
		public String imageUrl;
		public int shareType;
	}
}
