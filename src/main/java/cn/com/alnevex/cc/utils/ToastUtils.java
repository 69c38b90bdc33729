/*
 * Forwards a message to ToastUtil as a short toast.
 */
package cn.com.alnevex.cc.utils;

import android.content.Context;

public class ToastUtils {
	public static void showToast(Context context, String msg) {
		ToastUtil.show(context, msg);
	}
}
