package cn.com.alnevex.cc;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: a WebView shadow that keeps every URL and script the app hands to a web view. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    public static final List<String> LOADED = new CopyOnWriteArrayList<String>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        LOADED.add(url);
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        LOADED.add(script);
        super.evaluateJavascript(script, callback);
    }
}
