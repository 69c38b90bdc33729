package com.brinetec.js;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SSDKWebViewClient extends WebViewClient {
	/**
	 * Receives init notifications; it is not null-checked, so it must be non-null before an init
	 * URL arrives.
	 */
	private ShareSDKUtils shareSDK;
	/**
	 * Optional delegate; while it is null, the defaults in the else branches below apply.
	 */
	private WebViewClient wbClient;

	public SSDKWebViewClient(ShareSDKUtils shareSDK) {
		super();
		this.shareSDK = shareSDK;
	}

	public void setWebViewClient(WebViewClient wbClient) {
		this.wbClient = wbClient;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean ret = false;
		// The init URL is consumed here: returning true stops the WebView from loading it, and the
		// delegate never sees it.
		if(url.startsWith("sharesdk://init")) {
			shareSDK.onInit();
			ret = true;
		} else if(wbClient != null) {
			ret = wbClient.shouldOverrideUrlLoading(view, url);
		}
		return ret;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The same prefix check catches an init URL that reaches the page-start callback; the
		// delegate is not told about it either.
		if (url.startsWith("sharesdk://init")) {
			shareSDK.onInit();
		} else if(wbClient != null) {
			wbClient.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if(wbClient != null) {
			wbClient.onPageFinished(view, url);
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		if(wbClient != null) {
			wbClient.onLoadResource(view, url);
		}
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg,
			Message continueMsg) {
		if(wbClient != null) {
			wbClient.onTooManyRedirects(view, cancelMsg, continueMsg);
		} else {
			// With no delegate, sending cancelMsg stops the load instead of following further
			// redirects.
			cancelMsg.sendToTarget();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		if(wbClient != null) {
			wbClient.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		if(wbClient != null) {
			wbClient.onFormResubmission(view, dontResend, resend);
		} else {
			// With no delegate, dontResend tells the WebView not to post the form data again.
			dontResend.sendToTarget();
		}
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		if(wbClient != null) {
			wbClient.doUpdateVisitedHistory(view, url, isReload); 
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		if(wbClient != null) {
			wbClient.onReceivedSslError(view, handler, error); 
		} else {
			// With no delegate, cancel stops the load instead of proceeding past the certificate
			// error.
			handler.cancel();
		}
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		if(wbClient != null) {
			wbClient.onReceivedHttpAuthRequest(view, handler, host, realm); 
		} else {
			// With no delegate, cancel declines to supply credentials, so the request fails
			// authentication.
			handler.cancel();
		}
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		// False lets the WebView handle the key itself whenever no delegate claims it.
		boolean ret = false;
		if(wbClient != null) {
			ret = wbClient.shouldOverrideKeyEvent(view, event);
		}
		return ret;
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		if(wbClient != null) {
			wbClient.onUnhandledKeyEvent(view, event); 
		}
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		if(wbClient != null) {
			wbClient.onScaleChanged(view, oldScale, newScale); 
		}
	}
	
	/**
	 * Negative error codes of the kind passed as errorCode to onReceivedError; no method in this
	 * class reads them.
	 */
	public static final int ERROR_UNKNOWN = -1;
	public static final int ERROR_HOST_LOOKUP = -2;
	public static final int ERROR_UNSUPPORTED_AUTH_SCHEME = -3;
	public static final int ERROR_AUTHENTICATION = -4;
	public static final int ERROR_PROXY_AUTHENTICATION = -5;
	public static final int ERROR_CONNECT = -6;
	public static final int ERROR_IO = -7;
	public static final int ERROR_TIMEOUT = -8;
	public static final int ERROR_REDIRECT_LOOP = -9;
	public static final int ERROR_UNSUPPORTED_SCHEME = -10;
	public static final int ERROR_FAILED_SSL_HANDSHAKE = -11;
	public static final int ERROR_BAD_URL = -12;
	public static final int ERROR_FILE = -13;
	public static final int ERROR_FILE_NOT_FOUND = -14;
	public static final int ERROR_TOO_MANY_REQUESTS = -15;
	
}
