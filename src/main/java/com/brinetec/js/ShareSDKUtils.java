/*
 * Keeps the application context rather than the caller's, and initialises ShareSDK with it each
 * time onInit is called.
 */
package com.brinetec.js;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

/**
 * 页面的ShareSDK桥：页面发出 sharesdk://init 时初始化ShareSDK
 */
public class ShareSDKUtils {
	private final Context context;

	public ShareSDKUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public void onInit() {
		ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
	}
}
