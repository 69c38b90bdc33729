/*
 * Sends asynchronous GET and POST requests through one shared OkHttpClient; every call is enqueued
 * and its result reaches the caller's Callback.
 */
package cn.com.alnevex.cc.utils;

import java.util.Map;

import cn.com.alnevex.cc.application.SysApp;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求（okhttp），回调在后台线程
 */
public class HttpUtils {
	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * GET 服务器根地址下的路径，参数为空时按空字符串发送
	 */
	public static void doGet(String path, Map<String, String> params, Callback callback) {
		// The path is appended to SysApp's base URL after a slash. params must not be null because
		// its entries are iterated, and null values are sent as empty strings.
		HttpUrl.Builder url = HttpUrl.parse(SysApp.getInstance().getBaseUrl() + "/" + path).newBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			url.addQueryParameter(entry.getKey(), StringUtils.parseEmpty(entry.getValue()));
		}
		client.newCall(new Request.Builder().url(url.build()).get().build()).enqueue(callback);
	}

	/**
	 * Unlike doGet, both doPost variants take a full URL rather than a path under the base URL.
	 */
	public static void doPost(String url, String json, Callback callback) {
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
		client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
	}

	public static void doPost(String url, Map<String, String> params, Callback callback) {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			form.add(entry.getKey(), StringUtils.parseEmpty(entry.getValue()));
		}
		client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(callback);
	}
}
