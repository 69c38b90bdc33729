/*
 * Called for the chosen platform just before sharing, with parameters it may change in place.
 */
package com.brinetec.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 分享前按平台修改分享内容 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
