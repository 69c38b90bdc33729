/*
 * Shows toasts and calls JavaScript functions in MainActivity's page through execScript.
 */
package cn.com.alnevex.cc.utils;

import android.content.Context;
import android.widget.Toast;

import cn.com.alnevex.cc.page.activity.MainActivity;

import org.json.JSONObject;

/**
 * 提示与页面调用
 */
public class Notification {
	public static void showToastMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastMsgLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 以控制指令对象调用页面的远程控制函数
	 */
	public static void RemoteControlFunc(JSONObject cmd, String fnName) {
		// The command's JSON text becomes the argument, so fnName f with {"a":1} runs f({"a":1}).
		MainActivity.instance().execScript(fnName + "(" + cmd + ")");
	}

	/**
	 * 以短信验证码调用页面的远程控制函数
	 */
	public static void RemoteControlFunc(String fnName, String smsCode) {
		// quote wraps the code as an escaped string literal, so f with 1234 runs f("1234").
		MainActivity.instance().execScript(fnName + "(" + JSONObject.quote(smsCode) + ")");
	}

	/**
	 * 请页面刷新图片验证码（页面经 updateImageCode 返回）
	 */
	public static void getImageCode() {
		MainActivity.instance().execScript("getImageCode()");
	}
}
