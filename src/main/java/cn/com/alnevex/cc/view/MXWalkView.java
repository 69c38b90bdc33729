/*
 * A WebView with JavaScript enabled from construction.
 */
package cn.com.alnevex.cc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 3D页面使用的网页视图
 */
public class MXWalkView extends WebView {
	public MXWalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * 加载地址；content不为空时以该地址为基址加载这段页面内容
	 */
	public void load(String url, String content) {
		if (content == null) {
			loadUrl(url);
		} else {
			// url becomes the base address, so relative links in content resolve against it.
			loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
		}
	}

	public void onDestroy() {
		// Destroys the WebView, which must not be used afterwards.
		destroy();
	}
}
