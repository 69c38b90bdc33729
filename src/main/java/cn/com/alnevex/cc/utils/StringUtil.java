/*
 * Rounds to two decimals by delegating to DestilyUtil.
 */
package cn.com.alnevex.cc.utils;

public class StringUtil {
	/**
	 * 保留两位小数
	 */
	public static double int2Double(double value) {
		return DestilyUtil.int2Double(value);
	}
}
