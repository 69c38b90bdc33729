/*
 * Builds signed request envelopes. Each public JSON builder gets a body string from PublicUtils
 * and hands it to getRequest, which adds a new transaction id, timestamp and random string, signs
 * the fields with the BleManager secret key, and encrypts the body only when a checkCode is given.
 * The three-argument getRequest takes the appId from BleManager, so only the validation-code and
 * activation builders supply their own. The sign-map methods just pack name and value pairs
 * through toMap.
 */
package com.dorvavel.Utils;

import com.alibaba.fastjson.JSONObject;
import com.dorvavel.service.BleManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求报文与签名参数
 * 报文：{transationid, timestamp, randomstr, appId, phone, sign, body}，sign按明文body计算，
 * 传入checkCode时body以AES加密发送
 */
public class PublciMethod {

	private static JSONObject getRequest(String appId, String phone, String body, String checkCode) {
		BleManager manager = BleManager.getInstance();
		// The transaction id combines the appId, the current time in BleManager.format and a
		// serial from getLiushuihao(8).
		String transationid = PublicUtils.getTransationid(appId,
				BleManager.format.format(System.currentTimeMillis()), PublicUtils.getLiushuihao(8));
		// The clock is read again here, so this timestamp and the time inside transationid can
		// fall on different ticks.
		String timestamp = manager.formatTime.format(System.currentTimeMillis());
		String randomstr = PublicUtils.getRandomstr(32);
		// The sign entry is left empty because SignTool skips the key sign; a null phone or appId
		// is skipped too, so it drops out of the signature.
		Map<String, Object> data = toMap("transationid", transationid, "timestamp", timestamp, "randomstr",
				randomstr, "appId", appId, "sign", "", "phone", phone, "body", body);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("transationid", transationid);
		jsonObject.put("timestamp", timestamp);
		jsonObject.put("randomstr", randomstr);
		jsonObject.put("appId", appId);
		jsonObject.put("phone", phone);
		// The secret key is read from BleManager on every call, so a change to it affects the next
		// request built.
		jsonObject.put("sign", SignTool.generateSign(data, manager.getSecretkey()));
		// Only a null checkCode leaves the body as plain text.
		jsonObject.put("body", checkCode == null ? body : AESUtils.appAesEncode(checkCode, body));
		return jsonObject;
	}

	private static JSONObject getRequest(String phone, String body, String checkCode) {
		// Uses whatever appId BleManager holds at the time of the call.
		return getRequest(BleManager.getInstance().getAppid(), phone, body, checkCode);
	}

	// 获取验证码
	public static JSONObject getRegValidJSONObject(String phone, String appId) {
		// checkCode is null, so the body goes out unencrypted; the register and activation
		// builders below do the same.
		return getRequest(appId, phone, PublicUtils.getValidBody(phone, "1"), null);
	}

	// 注册
	public static JSONObject getRegisterJSONObject(String phone, String checkCode) {
		return getRequest(phone, PublicUtils.getRegisterBody(phone, checkCode), null);
	}

	// 激活账户
	public static JSONObject getActiveAccountJSONObject(String appId, String phone, String phoneSn) {
		// The stored checkCode goes inside the body, while the body itself is still sent
		// unencrypted; when no checkCode is stored, the given default is used.
		String checkCode = SettingUtils.getParam(BleManager.getInstance().context, "checkCode", "").toString();
		return getRequest(appId, phone, PublicUtils.getActiveAccountBody(phone, checkCode, phoneSn), null);
	}

	// 绑定列表
	public static JSONObject getJSONObject(String phone, String token, String checkCode) {
		return getRequest(phone, PublicUtils.getBody(phone, token), checkCode);
	}

	// 获取钥匙
	public static JSONObject getJSONObject(String phone, String checkCode, String token, String bindNo,
			String authCode) {
		// Argument order differs from the three-argument overload: here checkCode comes second and
		// token third, the reverse of the other one.
		return getRequest(phone, PublicUtils.getKeyBody(bindNo, authCode, token), checkCode);
	}

	// 授权列表
	public static JSONObject getAuthListJSONObject(String bindNo, String authCode, String token, String phone,
			String checkCode) {
		return getRequest(phone, PublicUtils.getAuthListBody(bindNo, authCode, token), checkCode);
	}

	// 授权车辆
	public static JSONObject getAuthVehicleJSONObject(String token, String bindNo, String authCode,
			String phoneAuth, String vin, String authDays, Long btBindDate, Long etBtBindDate, String phone,
			String checkCode) {
		return getRequest(phone, PublicUtils.getAuthVehicleBody(phone, vin, phoneAuth, authDays, authDays,
				btBindDate, etBtBindDate, token), checkCode);
	}

	// 解除授权，authId为被授权人手机号
	public static JSONObject getRealseAuthJSONObject(String token, String bindNo, String authCode,
			String authId, String phone, String checkCode) {
		return getRequest(phone, PublicUtils.getReleaseAuthBody(phone, "", authId, token), checkCode);
	}

	// 解绑车辆
	public static JSONObject getUnBindVehicleJSONObject(String phone, String vin, String token, String checkCode) {
		return getRequest(phone, PublicUtils.getUnBindVehicleBody(vin, token), checkCode);
	}

	// 绑定车辆与设备
	public static JSONObject getBindDeviceJSONObject(String phone, String btAddress, String vin, String token,
			String checkCode) {
		return getRequest(phone, PublicUtils.getBindDeviceBody(phone, btAddress, vin, token), checkCode);
	}

	// 查询车辆蓝牙设备
	public static JSONObject getDeviceInfoJSONObject(String phone, String vin, String token, String checkCode) {
		return getRequest(phone, PublicUtils.getDeviceInfoBody(vin, token), checkCode);
	}

	// 登录
	public static JSONObject getLogJSONObject(String phone, String phoneSn, String checkCode) {
		return getRequest(phone, PublicUtils.getLoginBody(phone, phoneSn), checkCode);
	}

	// 签名参数：名称与值依次排列
	private static Map<String, Object> toMap(Object... keyValues) {
		// Reads arguments two at a time, so toMap("phone", p, "vin", v) gives {phone=p, vin=v}; a
		// trailing key without a value is dropped, a repeated key keeps its last value, and a null
		// key throws on toString.
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put(keyValues[i].toString(), keyValues[i + 1]);
		}
		return map;
	}

	/**
	 * The sign-map builders differ only in the names they pack; getRegValidSignMap, getMap and
	 * getRegisterSignMap build identical maps.
	 */
	public static Map<String, Object> getActiveAccountSignMap(String phone, String transationId, String vin) {
		return toMap("phone", phone, "transationid", transationId, "vin", vin);
	}

	public static Map<String, Object> getRegValidSignMap(String phone, String transationId) {
		return toMap("phone", phone, "transationid", transationId);
	}

	public static Map<String, Object> getForPwdSignMap(String phone, String transationId, String sign) {
		return toMap("phone", phone, "transationid", transationId, "sign", sign);
	}

	public static Map<String, Object> getMap(String phone, String transationId) {
		return toMap("phone", phone, "transationid", transationId);
	}

	public static Map<String, Object> getLoginMap(String phone, String password) {
		return toMap("phone", phone, "password", password);
	}

	public static Map<String, Object> getRegisterSignMap(String phone, String transationId) {
		return toMap("phone", phone, "transationid", transationId);
	}

	public static Map<String, Object> getBindVehicleSignMap(String phone, String appId, String vin) {
		return toMap("phone", phone, "appId", appId, "vin", vin);
	}

	public static Map<String, Object> getUnBindVehicleSignMap(String phone, String appId, String vin) {
		return toMap("phone", phone, "appId", appId, "vin", vin);
	}

	public static Map<String, Object> getDeviceInfoSignMap(String phone, String transationId, String vin) {
		return toMap("phone", phone, "transationid", transationId, "vin", vin);
	}

	public static Map<String, Object> getBindDeviceSignMap(String phone, String appId, String vin, String sn) {
		return toMap("phone", phone, "appId", appId, "vin", vin, "sn", sn);
	}

	public static Map<String, Object> getAuthBLESignMap(String phone, String transationid, String vin,
			String address, String sn, Long auth, Long authEnd, String authcode, String bindno) {
		// auth and authEnd are stored under the names startTime and expireTime, and the Long
		// values are kept as objects.
		return toMap("phone", phone, "transationid", transationid, "vin", vin, "address", address, "sn", sn,
				"startTime", auth, "expireTime", authEnd, "authCode", authcode, "bindNo", bindno);
	}

	public static Map<String, Object> getAuthListSignMap(String phone, String transationId, String vin, String sn) {
		return toMap("phone", phone, "transationid", transationId, "vin", vin, "sn", sn);
	}

	public static Map<String, Object> getReleaseAuthSignMap(String phone, String transationId, String vin,
			String sn, String bindno) {
		return toMap("phone", phone, "transationid", transationId, "vin", vin, "sn", sn, "bindNo", bindno);
	}

	public static Map<String, Object> getKeyMap(String phone, String transationId, String vin, String sn) {
		return toMap("phone", phone, "transationid", transationId, "vin", vin, "sn", sn);
	}
}
