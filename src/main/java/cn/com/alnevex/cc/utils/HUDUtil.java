/*
 * Shows a status message as a short toast on the application context.
 */
package cn.com.alnevex.cc.utils;

import cn.com.alnevex.cc.application.SysApp;

/**
 * 状态提示
 */
public class HUDUtil {
	public static void showStatus(String status) {
		ToastUtil.show(SysApp.getInstance(), status);
	}
}
