/*
 * Cordova activity that loads the page named by the intent's "url" extra. While alive it keeps
 * itself in the static context field, which instance() casts and returns and onDestroy clears. A
 * non-null, non-empty "jsonValue" extra is copied into the static oneWebInputValue; otherwise that
 * field keeps its previous value.
 */
package cn.com.alnevex.cc.page.activity;

import android.app.Activity;
import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class DOpenWebViewActivity extends CordovaActivity {
	private static String TAG = DOpenWebViewActivity.class.getSimpleName()
			.toString();
	private static DOpenWebViewActivity instance = null;

	public static DOpenWebViewActivity instance() {
		// Returns null before onCreate has finished or after onDestroy.
		return (DOpenWebViewActivity) context;
	}

	public static boolean isTwoWebViewFlat = false;
	private String url = "";

	static Activity context = null;
	public static String oneWebInputValue = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = this.getIntent().getStringExtra("url");
		if (!("").equals(this.getIntent().getStringExtra("jsonValue"))
				&& this.getIntent().getStringExtra("jsonValue") != null) {
			oneWebInputValue = this.getIntent().getStringExtra("jsonValue");
		}
		loadUrl(url);
		context = this;

	}

	@Override
	public void onDestroy() {
		context = null;
		super.onDestroy();
	}

	public void updataWebView() {

	}

	public void colseWebView() {
		finish();
	}

	public void isTwoWebView() {

	}
}
