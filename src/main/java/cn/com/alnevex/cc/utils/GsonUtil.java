/*
 * Parses a JSON array with Gson into an array type, then copies it into an ArrayList so callers
 * can add or remove elements.
 */
package cn.com.alnevex.cc.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GsonUtil {
	/**
	 * JSON数组转为对象列表
	 */
	public static <T> List<T> parseJsonArrayWithGson(String json, Class<T[]> type) {
		return new ArrayList<T>(Arrays.asList(new Gson().fromJson(json, type)));
	}
}
