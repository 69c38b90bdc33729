/*
 * Cordova activity that binds Cordova to a SystemWebView taken from the layout instead of creating
 * its own view.
 */
package cn.com.alnevex.cc.page;

import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Cordova界面：网页视图由布局提供
 */
public class CordovaActivity extends org.apache.cordova.CordovaActivity {
	/**
	 * 将Cordova绑定到布局中的网页视图并加载地址
	 */
	public void loadUrl(String url, SystemWebView webView) {
		// Needs Cordova's onCreate to have run first, since that sets up cordovaInterface,
		// pluginEntries and preferences used below.
		appView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
		appView.init(cordovaInterface, pluginEntries, preferences);
		cordovaInterface.onCordovaInit(appView.getPluginManager());
		appView.loadUrlIntoView(url, true);
	}

	/**
	 * 界面资源解压前的准备，子类按需覆盖
	 */
	protected void initUiZip() {
	}
}
