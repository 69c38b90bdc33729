/*
 * Handles a registration reply. On errorCode "200" it reports what=2, then parses the body as
 * plain JSON (backslashes stripped, no decryption) and stores phone, checkCode and the returned
 * token. A server error reports what=0 with extMessage, and a network failure reports what=1.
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

final class RegisterCallback implements HttpRequestResult {

	private final String phone;
	private final String checkCode;
	private final Handler handler;
	private BleManager bleManager;
	
	RegisterCallback(BleManager bleManager, String phone, String checkCode, Handler handler) {
		this.bleManager = bleManager;
		this.phone = phone;
		this.checkCode = checkCode;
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
			System.out.println("register"+parseObject.keySet());
		// Any errorCode other than the string "200", including a missing one, goes to the else
		// branch.
		if("200".equals(parseObject.getString("errorCode"))) {
			if(bleManager.isDubug)
				FileUtil.setLogStr("register:"+parseObject.keySet()+":"+ bleManager.format.format(new Date()));
			// This message is sent before phone, checkCode and token are saved below.
			bleManager.sendMsg(handler,2,"注册成功");
			JSONObject jsonObject = JSON.parseObject(parseObject.getString("body").replace("\\", ""));
			SettingUtils.setParam(bleManager.context, "phone", phone, "String");
			SettingUtils.setParam(bleManager.context, "checkCode", checkCode, "String");
			// SdkLoginCallback writes to the same "token" key after a login.
			SettingUtils.setParam(bleManager.context, "token", jsonObject.getString("token"), "String");
		}else {
			if(bleManager.isDubug)
				FileUtil.setLogStr("register:"+parseObject.getString("extMessage")+":"+ bleManager.format.format(new Date()));
			bleManager.sendMsg(handler,0,parseObject.getString("extMessage"));
		}
	}
	
	
    }
