/*
 * Converts dp to pixels through DisplayUtil and rounds values to two decimals, so 3.14159 becomes
 * 3.14.
 */
package cn.com.alnevex.cc.utils;

import android.content.Context;

/**
 * 尺寸与距离显示
 */
public class DestilyUtil {
	public static int dp2px(float dp, Context context) {
		return DisplayUtil.dip2px(context, dp);
	}

	/**
	 * 保留两位小数
	 */
	public static double int2Double(double value) {
		return Math.round(value * 100) / 100.0;
	}
}
