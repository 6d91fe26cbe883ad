// Stand-in for ShareSDK's WechatMoments platform: only its share parameters (ShareSDK.getPlatform(context, "WechatMoments") gives the platform).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {
	public static class ShareParams extends Platform.ShareParams {
	}
}
