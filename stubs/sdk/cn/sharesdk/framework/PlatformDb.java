// Stand-in for ShareSDK's PlatformDb: keeps a platform's authorised account in SharedPreferences.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
	private SharedPreferences preferences;

	PlatformDb(Context context, String platformName) {
		preferences = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
	}

	public String get(String key) {
		return preferences.getString(key, null);
	}

	public void put(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public String getUserId() {
		return get("userId");
	}

	public String getToken() {
		return get("token");
	}

	public void removeAccount() {
		preferences.edit().clear().commit();
	}
}
