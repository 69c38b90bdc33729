/*
 * Reads and writes string values in the user_config preferences file, which is separate from
 * app_config. Writes use commit, so they finish before setValue returns.
 */
package cn.com.alnevex.cc.utils;

import android.content.Context;

/**
 * 用户配置
 */
public class SPreUtil {
	private static final String NAME = "user_config";

	public static void setValue(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
