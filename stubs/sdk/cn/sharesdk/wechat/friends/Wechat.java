// Stand-in for ShareSDK's Wechat platform: only its share parameters (ShareSDK.getPlatform(context, "Wechat") gives the platform).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
	public static class ShareParams extends Platform.ShareParams {
	}
}
