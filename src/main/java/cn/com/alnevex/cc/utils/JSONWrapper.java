/*
 * Wraps a JSONObject and replaces null with an empty object, so for missing keys getString returns
 * an empty string and getInt returns -1.
 */
package cn.com.alnevex.cc.utils;

import org.json.JSONObject;

/**
 * JSON取值，缺失时给空值
 */
public class JSONWrapper {
	private final JSONObject json;

	public JSONWrapper(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public String getString(String name) {
		return json.optString(name);
	}

	public int getInt(String name) {
		return json.optInt(name, -1);
	}
}
