/*
 * Returns the device model text from Build.MODEL.
 */
package com.dorvavel.Utils;

import android.os.Build;

public class SystemUtil {
	/**
	 * 获取手机型号
	 */
	public static String getSystemModel() {
		return Build.MODEL;
	}
}
