/*
 * Static values shared across the app: two timestamp formats and an appId that starts empty.
 */
package com.dorvavel.staticparms;

import java.text.SimpleDateFormat;

public class Preferences {
	public static SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
	public static SimpleDateFormat formatTime = new SimpleDateFormat("yyyyMMddHHmmssss");
	public static String appId = "";
}
