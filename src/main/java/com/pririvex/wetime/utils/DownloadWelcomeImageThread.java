/*
 * Fetches a remote JSON description of the welcome image on a background thread and tells the
 * caller's Handler, with message code 34, when that image should change. The response is read
 * through OtherHelper.beginGetRequest, and its "version" array is mapped with Gson to a
 * VersionUpdateMsg, which stays in updateMsg. A message carries data only when the image number
 * differs from oldImageNum. An empty or failed response yields a bare code-34 message.
 */
package com.pririvex.wetime.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pririvex.wetime.model.VersionUpdateMsg;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadWelcomeImageThread extends Thread {
	public String imageUrl;
	public Context context;
	public VersionUpdateMsg updateMsg = null;
	private String oldImageNum;

	public Handler myHandler;

	public DownloadWelcomeImageThread(String imageUrl, Context context,
			Handler myHandler, String oldImageNum) {
		this.imageUrl = imageUrl;
		this.context = context;
		this.myHandler = myHandler;
		this.oldImageNum = oldImageNum;
	}

	public void run() {
		super.run();
		String response = null;
		try {
			response = OtherHelper.beginGetRequest(imageUrl, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(response)) {
			JSONArray jsonArray = null;
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.has("version"))
					jsonArray = jsonObject.getJSONArray("version");
				// Only a "version" array of exactly one element is used. A missing key, an empty
				// array or a longer array sends no message, and so does a JSONException.
				if (jsonArray != null && jsonArray.length() == 1) {
					Gson gson = new Gson();
					Type type = new TypeToken<VersionUpdateMsg>() {
					}.getType();
					updateMsg = gson.fromJson(jsonArray.get(0).toString(), type);
					// The update is reported only when the caller passed a previous number and it
					// differs. For example, old "3" and new "4" sends a message. A null
					// oldImageNum, or an equal number, sends nothing.
					if (oldImageNum != null
							&& !oldImageNum.equals(updateMsg.getImage_num())) {
						Message msg = new Message();
						msg.what = 34;
						Bundle bundle = new Bundle();
						// The receiver gets the new number under "image_num" in the Bundle and the
						// image value from getImage() in msg.obj.
						bundle.putString("image_num", updateMsg.getImage_num());
						msg.setData(bundle);
						msg.obj = updateMsg.getImage();
						myHandler.sendMessage(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			Message msg = new Message();
			msg.what = 34;
			myHandler.sendMessage(msg);
		}
	}
}
