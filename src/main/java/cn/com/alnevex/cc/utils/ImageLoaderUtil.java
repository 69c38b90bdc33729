/*
 * Initialises xUtils3 with the application object, taken from any context's application context.
 */
package cn.com.alnevex.cc.utils;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

/**
 * 图片加载由xUtils3的x.image()完成，使用前须完成其初始化
 */
public class ImageLoaderUtil {
	public static void init(Context context) {
		x.Ext.init((Application) context.getApplicationContext());
	}
}
