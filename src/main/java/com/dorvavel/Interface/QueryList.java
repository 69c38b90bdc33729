/*
 * Declares how signed requests are prepared. Each get...Sign method turns the fields of one
 * account, device or vehicle-authorization call into a signature string. getJsonObject assembles a
 * request object from an id, timestamp, model type, signature, session, app version and token.
 */
package com.dorvavel.Interface;

import com.alibaba.fastjson.JSONObject;

public interface QueryList {

	public JSONObject getJsonObject(String id,String timestamp,String typeModel,String sign,String sessionId,String appVersion,String token);
	/**
	 * The two getSign overloads differ in arity: a request id with data, or data with an app
	 * version and a token.
	 */
	public String getSign(String requestId,String dataStr);
	public String getSign(String dataStr,String appVersion,String token);
	//注册
	public String getRegSign(String mobile, String password);

	//登陆
	public String getLoginSign(String mobile, String password);

	public String getForPwdSign(String mobile, String vin, String vehicleType);

	public String getMsgSign(String mobile, String pwd);

	//绑定车辆
	public String getBindVehicleSign(String userId, String deviceId, String token);

	public String getAuthVehicleSign(String userId, String deviceId, String loginId,String token,
			String mobile, Long endTime, Long startTime,String permanent,
			String reset);


	public String getBindDeviceSign(String userId, String mobile,String loginId,String token);

	public String getReleaseAuthSign(String userId, String loginId,String token,String phoneNumber,String deviceId);
//解除绑定车辆
	public String getUnBindVehicleSign(String userId, String deviceId, String token);

	//获取设备信息
	public String getDeviceInfoSign(String userId, String deviceId, String token);

	public String getActiveAccountSign(String userId, String deviceId, String token);

	public String getAuthListSign(String userId, String deviceId, String token,String loginId);

	public String getKeySign(String userId, String mobile, String token,String password);

	/**
	 * Four-argument overload of the two-argument getLoginSign that adds a user id and a token.
	 */
	public String getLoginSign(String userId, String mobile,String password,String token);

}
