/*
 * Callback through which a caller edits the share parameters for each platform before sharing.
 */
package com.pririvex.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 分享内容回调接口，用于设置分享界面中默认分享内容 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
