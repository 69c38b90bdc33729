/*
 * Keeps all values in one private preferences file: booleans are stored as booleans when type is
 * "Boolean", and everything else as its toString text.
 */
package com.dorvavel.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK配置存储，取值类型与默认值一致
 */
public class SettingUtils {
	private static final String FILE_NAME = "dorvavel_setting";

	public static void setParam(Context context, String key, Object value, String type) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		// commit writes synchronously, so the value is saved before setParam returns.
		editor.commit();
	}

	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		}
		// Any non-boolean default makes this a string read, so a value saved as the number 5 comes
		// back as "5".
		return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
	}
}
