/*
 * Joins every parameter except sign and null values as name=value& in sorted name order, appends
 * key=secretKey, and returns the MD5 digest as hex with spaces removed.
 */
package com.dorvavel.Utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按名称排序后拼接密钥，取MD5
 */
public class SignTool {
	public static String generateSign(Map<String, Object> params, String secretKey) {
		StringBuilder sb = new StringBuilder();
		// The TreeMap sorts names, so {phone=1, appId=a} yields appId=a&phone=1&key=... before
		// hashing.
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
			if (!"sign".equals(entry.getKey()) && entry.getValue() != null) {
				sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
		}
		sb.append("key=").append(secretKey);
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return AESUtils.bytesToHexString(md5.digest(sb.toString().getBytes("UTF-8"))).replace(" ", "");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
