/*
 * Handles the registration-check reply. Whatever the outcome, appId, secretKey and checkCode are
 * saved and pushed into BleManager. With errorCode "200", the body's isRegist decides between
 * calling sdkLogin with the carried phone, vin and hostAddress, or reporting what=2. A server
 * error reports what=0 with extMessage, and a network failure reports what=1.
 */
package com.dorvavel.service;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvavel.Interface.HttpRequestResult;
import com.dorvavel.Utils.FileUtil;
import com.dorvavel.Utils.SettingUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Date;

final class RegistrationCheckCallback implements HttpRequestResult {
	private final String appId;
	private final String secretKey;
	private final String vin;
	private final String phone;
	private final String checkCode;
	private final Handler handler;
	private final String hostAddress;
	private BleManager bleManager;
	
	/**
	 * The argument order is appId, secretKey, checkCode, phone, vin, hostAddress, handler. Every
	 * argument but handler is a String, so callers must keep that order.
	 */
	RegistrationCheckCallback(BleManager bleManager,String appId,String secretKey,String checkCode,String phone,String vin,String hostAddress,Handler handler) {
		this.bleManager = bleManager;
		this.appId = appId;
		this.secretKey = secretKey;
		this.checkCode = checkCode;
		this.phone = phone;
		this.vin = vin;
		this.hostAddress =hostAddress;
		this.handler = handler;
	}

	@Override
	public void onFailed(HttpException e, String s) {
		bleManager.sendMsg(handler,1,"网络异常");
		
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		JSONObject parseObject = JSON.parseObject(responseInfo.result);
		if(bleManager.isDubug)
			System.out.println("jsonObject"+parseObject);
		// These are saved before errorCode is checked, so they persist even when the server
		// rejects the request.
		SettingUtils.setParam(bleManager.context, "appId", appId, "String");
		SettingUtils.setParam(bleManager.context, "secretKey", secretKey, "String");
		SettingUtils.setParam(bleManager.context, "checkCode", checkCode, "String");
		bleManager.setAppid(appId);
		bleManager.setSecretkey(secretKey);
		if("200".equals(parseObject.getString("errorCode"))) {
			if(bleManager.isDubug)
				FileUtil.setLogStr("isReg:"+parseObject.toJSONString()+":"+ bleManager.format.format(new Date()));
			JSONObject jsonObject = JSON.parseObject(parseObject.getString("body").replace("\\", ""));
				// Only the exact string "TRUE" counts as registered; a body without isRegist
				// throws here.
				if(jsonObject.getString("isRegist").equals("TRUE")) {
					if(bleManager.isDubug) {
						FileUtil.setLogStr("isReg:已注册:"+ bleManager.format.format(new Date()));
					}
					// Any exception from sdkLogin is printed and swallowed, so this callback sends
					// the handler no message in that case.
					try {
						bleManager.sdkLogin(phone, vin,hostAddress,handler);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}else {
					bleManager.sendMsg(handler,2,"未注册");
					if(bleManager.isDubug) {
						FileUtil.setLogStr("isReg:未注册:"+ bleManager.format.format(new Date()));
					}
								
				}
				SettingUtils.setParam(bleManager.context, "appId", appId, "String");
				SettingUtils.setParam(bleManager.context, "secretKey", secretKey, "String");
		}else {
			if(bleManager.isDubug) {
				FileUtil.setLogStr("isReg:"+parseObject.getString("extMessage")+":"+ bleManager.format.format(new Date()));
				System.out.println("jsonObject----Regist"+parseObject.getString("extMessage"));
			}
			bleManager.sendMsg(handler,0,parseObject.getString("extMessage"));
		}
		
	}



	
	
    }
