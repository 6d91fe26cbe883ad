/*
 * Loads a user's profile by phone number on an AsyncTask and passes it to a Handler as a UserInfo.
 * doInBackground sends the GET request through OtherHelper.beginGetRequest. onPostExecute, on the
 * UI thread, checks status "200" and codes "2010" before building the object. type picks message
 * code 20 or 37.
 */
package com.pririvex.wetime.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.pririvex.wetime.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadUserMessage extends AsyncTask<Object, Void, String> {

	private static final String TAG = "LoadUserMessage";
	private Context context;
	private String phoneNum;
	private String loderMessageResult;
	private String nickname;
	private String checkProfileResult;
	private Handler myHandler;
	private String type;

	@Override
	protected String doInBackground(Object... params) {
		// execute must be given, in order, the phone number, a Context, a Handler and a type
		// string. A wrong order or type throws ClassCastException.
		phoneNum = (String) params[0];
		context = (Context) params[1];
		myHandler = (Handler) params[2];
		type = (String) params[3];

		try {
			// The phone number is appended to the query as is, without URL encoding.
			String loadUrl = "http://member.sample-host.example/api/users/profile?phone="
					+ phoneNum;
			loderMessageResult = OtherHelper.beginGetRequest(loadUrl, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loderMessageResult;
	}

	protected void onPostExecute(String result) {
		// A failed request leaves the result null, and then no message is sent.
		if (result == null) {
			super.onPostExecute(result);
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			checkProfileResult = json.getString("status");
			if (checkProfileResult.equals("200")) {
				// The nested "data" object comes back from getString as text and is parsed again.
				// A missing key throws JSONException, which is caught below, and no message is
				// sent.
				String checkProfile = json.getString("data");
				JSONObject jsonObject = new JSONObject(checkProfile);
				String checkCodes = jsonObject.getString("codes");
				if (checkCodes.equals("2010")) {
					// 成功获取用户信息
					UserInfo userInfo = new UserInfo();
					String user = jsonObject.getString("user");
					JSONObject jobject = new JSONObject(user);
					String nickname = jobject.getString("nick");
					String phone = jobject.getString("phone");
					String portrait = jobject.getString("portrait");

					userInfo.nickName = nickname;
					userInfo.phoneNumber = phone;
					// portrait is set only when it is non-empty, so an empty server value leaves
					// the UserInfo default.
					if (portrait != null && (!"".equals(portrait)))
						userInfo.portrait = portrait;

					// Only the exact string "0" selects code 20. Any other type, null included,
					// sends code 37.
					if ("0".equals(type)) {
						Message message = new Message();
						message.obj = userInfo;
						message.what = 20;
						myHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.obj = userInfo;
						message.what = 37;
						myHandler.sendMessage(message);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}
}
