/*
 * Routes a share request by type. The two microblogs and the two WeChat targets go back to the
 * caller's handler as messages, while SMS and e-mail open the system's compose screens with the
 * text.
 */
package com.pririvex.wetime.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.sdk.openapi.IWXAPI;

public class ShareUtils {

	/**
	 * 按分享类型分发：新浪、腾讯微博(what=1，arg1为ShareActivity的sendType)，短信、邮件(系统发送界面)，
	 * 微信好友(what=3)、朋友圈(what=4)由handler交给ShareSDK。title、url、thumbPath目前调用方都传null
	 */
	public static void share(Context context, int type, String text, String image, String title,
			String url, String thumbPath, Handler handler, IWXAPI api) {
		// handler must be non-null for the microblog and WeChat types; an unknown type does
		// nothing.
		switch (type) {
		case Constants.SHARE_TYPE_SINA:
		case Constants.SHARE_TYPE_TENCENT:
			Message msg = handler.obtainMessage();
			msg.what = 1;
			// One message code covers both microblogs, so arg1 tells them apart: 0 for Sina, 1 for
			// Tencent.
			msg.arg1 = type == Constants.SHARE_TYPE_SINA ? 0 : 1;
			handler.sendMessage(msg);
			break;
		case Constants.SHARE_TYPE_SHORTMESSAGE:
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			smsIntent.putExtra("sms_body", text);
			context.startActivity(smsIntent);
			break;
		case Constants.SHARE_TYPE_WECHAT:
			handler.sendEmptyMessage(3);
			break;
		case Constants.SHARE_TYPE_WECHATFRIENDS:
			handler.sendEmptyMessage(4);
			break;
		case Constants.SHARE_TYPE_EMAIL:
			Intent mailIntent = new Intent(Intent.ACTION_SEND);
			mailIntent.setType("message/rfc822");
			mailIntent.putExtra(Intent.EXTRA_TEXT, text);
			context.startActivity(Intent.createChooser(mailIntent, null));
			break;
		default:
			break;
		}
	}
}
