/*
 * Fetches the user's favourites on a background thread, joins their target ids into
 * WeMentApplication.favorid and tells the optional handler whether any were found.
 */
package com.pririvex.wetime.utils;

import android.content.Context;
import android.os.Handler;

import com.pririvex.wetime.application.WeMentApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteUtils {

	/**
	 * 后台读取用户的收藏列表，id以逗号分隔存入WeMentApplication.favorid；
	 * 有收藏时发送what=1，没有时发送what=5（handler可为null）
	 */
	public static void getMyFacorite(final String phone, final Context context, final Handler handler) {
		new Thread() {
			public void run() {
				StringBuilder favorid = new StringBuilder();
				try {
					String response = OtherHelper.beginGetRequest(
							"https://api.example/apis/favorite?user_id=" + phone + "&target_type=7", context);
					JSONArray favorites = new JSONObject(response).getJSONArray("favorite");
					for (int i = 0; i < favorites.length(); i++) {
						if (i > 0) {
							favorid.append(",");
						}
						// For [{"target_id":"12"},{"target_id":"34"}] this builds "12,34"; a comma
						// goes before every id except the first.
						favorid.append(favorites.getJSONObject(i).getString("target_id"));
					}
				} catch (Exception e) {
					// 读取失败时保留原来的收藏
					e.printStackTrace();
					return;
				}
				// Reached only on success; an empty list still overwrites the field with an empty
				// string.
				WeMentApplication.favorid = favorid.toString();
				if (handler != null) {
					handler.sendEmptyMessage(favorid.length() > 0 ? 1 : 5);
				}
			}
		}.start();
	}
}
