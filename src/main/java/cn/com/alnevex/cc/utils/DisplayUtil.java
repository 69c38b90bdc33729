/*
 * Converts density-independent sizes to pixels and checks whether a named activity is the one
 * SysApp records as running.
 */
package cn.com.alnevex.cc.utils;

import android.app.Activity;
import android.content.Context;

import cn.com.alnevex.cc.application.SysApp;

public class DisplayUtil {
	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: 3 dp at density
		// 1.5 gives 4.5 + 0.5, so 5 px.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 该类名的界面是否在前台
	 */
	public static boolean isForeground(Context context, String className) {
		return className != null && className.equals(SysApp.getInstance().getRunningActivityName())
				&& !(context instanceof Activity && ((Activity) context).isFinishing());
	}
}
