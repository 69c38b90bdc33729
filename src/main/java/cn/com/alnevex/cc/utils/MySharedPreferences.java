/*
 * A lazily created singleton over the app_config preferences file, holding the last build number
 * and an unzipping flag.
 */
package cn.com.alnevex.cc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置：已解压资源的版本号与解压状态
 */
public class MySharedPreferences {
	private static final String NAME = "app_config";
	private static MySharedPreferences instance;

	public static synchronized MySharedPreferences getInstance() {
		if (instance == null) {
			instance = new MySharedPreferences();
		}
		return instance;
	}

	private SharedPreferences get(Context context) {
		// Preferences are looked up through the caller's context on each call, so every method
		// needs a context.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public int getOldBuild(Context context) {
		return get(context).getInt("oldBuild", 0);
	}

	/**
	 * commit writes synchronously, so the value is saved when the setter returns; the getters fall
	 * back to 0 and false when nothing was saved.
	 */
	public void setOldBuild(Context context, int build) {
		get(context).edit().putInt("oldBuild", build).commit();
	}

	public boolean isUnziping(Context context) {
		return get(context).getBoolean("isUnziping", false);
	}

	public void setUnziping(Context context, boolean unziping) {
		get(context).edit().putBoolean("isUnziping", unziping).commit();
	}
}
