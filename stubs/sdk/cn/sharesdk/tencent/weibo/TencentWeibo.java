// Stand-in for ShareSDK's TencentWeibo platform: only its share parameters (ShareSDK.getPlatform(context, "TencentWeibo") gives the platform).
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo {
	public static class ShareParams extends Platform.ShareParams {
	}
}
