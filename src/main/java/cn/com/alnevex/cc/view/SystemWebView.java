/*
 * Once a dispatch is set, back key events are consumed in both directions, and only the up event
 * calls dialogDisKeyEvent, so the handler runs once per press; without a dispatch every key goes
 * to the Cordova web view unchanged.
 */
package cn.com.alnevex.cc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Cordova的网页视图，返回键交给页面处理
 */
public class SystemWebView extends org.apache.cordova.engine.SystemWebView {
	public interface SysWebViewDispatch {
		void dialogDisKeyEvent();
	}

	private SysWebViewDispatch dispatch;

	public SystemWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDispathcVoid(SysWebViewDispatch dispatch) {
		this.dispatch = dispatch;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (dispatch != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				dispatch.dialogDisKeyEvent();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
