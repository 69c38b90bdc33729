/*
 * Declares three methods marked for calls from WebView JavaScript, each taking one string
 * argument.
 */
package cn.com.alnevex.cc.impl;

import android.webkit.JavascriptInterface;

public interface BolaNative {
	@JavascriptInterface
	public void share(String arg);

	@JavascriptInterface
	public void shareImage(String arg);

	@JavascriptInterface
	public void openBolaaShortVideoUpload(String arg);
}
