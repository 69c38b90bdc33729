/*
 * Methods the web page calls through a JavaScript bridge. share and shareImage parse the page's
 * argument as a JSON array and forward it on the UI thread to the Cordova AppInfo plugin under the
 * same action name. openBolaaShortVideoUpload opens the video recorder, and its result comes back
 * to the hosting activity's onActivityResult with MainActivity.REQUEST_RECORD.
 */
package cn.com.alnevex.cc.impl;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import cn.com.alnevex.cc.page.activity.MainActivity;

import com.aliyun.svideo.ShortVideoRecorderActivity;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * BolaNative for MainActivity's page: the argument of share and shareImage is the JSON array the
 * page gives the AppInfo plugin's action of the same name.
 */
public class BolaNativeImpl implements BolaNative {
	private final Activity activity;
	private final CordovaWebView webView;

	public BolaNativeImpl(Activity activity, CordovaWebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@JavascriptInterface
	public void share(String arg) {
		runAppInfo("share", arg);
	}

	@JavascriptInterface
	public void shareImage(String arg) {
		runAppInfo("shareImage", arg);
	}

	private void runAppInfo(final String action, final String arg) {
		// Bridge methods run on a WebView background thread rather than the UI thread, so the
		// plugin call is posted to the activity's UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The plugin is given a null callback context. Text that is not a JSON array
					// throws here and is only printed, so nothing else happens.
					webView.getPluginManager().getPlugin("AppInfo").execute(action, new JSONArray(arg), null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@JavascriptInterface
	public void openBolaaShortVideoUpload(String arg) {
		// The argument from the page is not read.
		activity.startActivityForResult(new Intent(activity, ShortVideoRecorderActivity.class), MainActivity.REQUEST_RECORD);
	}
}
