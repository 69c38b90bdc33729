/*
 * Handles the reply to a verification-code request and reports to the caller's handler: what=1 on
 * errorCode "200", what=0 with the server's extMessage otherwise, and what=2 on a network failure.
 * In debug mode every outcome is logged, and server replies are also shown as a toast.
 */
package com.dorvavel.service;

import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvavel.Interface.HttpRequestResult;
import com.dorvavel.Utils.FileUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

final class VerifyCodeCallback implements HttpRequestResult {
	private final Handler handler;
	private BleManager bleManager;
	
	VerifyCodeCallback(BleManager bleManager, Handler handler) {
		this.bleManager = bleManager;
		this.handler = handler;
	}

	@Override
	public void onFailed(HttpException e, String s) {
		if(bleManager.isDubug)
			FileUtil.setLogStr("获取验证码网络异常"+bleManager.format.format(System.currentTimeMillis()));
		bleManager.sendMsg(handler,2,"网络异常");
		
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		JSONObject parseObject = JSON.parseObject(responseInfo.result);
		if(bleManager.isDubug)
			System.out.println("jsonObject"+parseObject);
		// A missing errorCode fails the string comparison and is reported as what=0, with an
		// extMessage that may be null.
		if("200".equals(parseObject.getString("errorCode"))) {
			if(bleManager.isDubug) {
				FileUtil.setLogStr("获取验证码成功"+bleManager.format.format(System.currentTimeMillis()));
				Toast.makeText(bleManager.context, "获取验证码成功",Toast.LENGTH_SHORT).show();
			}
			bleManager.sendMsg(handler,1,"获取验证码成功");
		}else {
			if(bleManager.isDubug) {
				FileUtil.setLogStr("获取验证码成功"+bleManager.format.format(System.currentTimeMillis()));
				// Failures use a long toast, while successes use a short one.
				Toast.makeText(bleManager.context, parseObject.getString("extMessage"),Toast.LENGTH_LONG).show();
			}
			bleManager.sendMsg(handler,0,parseObject.getString("extMessage"));
		}
		
	}

    }
