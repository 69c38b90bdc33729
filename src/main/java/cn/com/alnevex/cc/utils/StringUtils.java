/*
 * Null and emptiness checks for strings; whitespace counts as content here, unlike in ExampleUtil.
 */
package cn.com.alnevex.cc.utils;

public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null转为空字符串
	 */
	public static String parseEmpty(String str) {
		return str == null ? "" : str;
	}
}
