/*
 * Handles the reply to an account activation request. A reply whose errorCode is the string "200"
 * stores the check code under "checkCode" and reports what=1 to the caller's handler; any other
 * errorCode reports what=0 with the server's extMessage, and a network failure reports what=2.
 */
package com.dorvavel.service;

import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvavel.Interface.HttpRequestResult;
import com.dorvavel.Utils.FileUtil;
import com.dorvavel.Utils.SettingUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

final class ActivateAccountCallback implements HttpRequestResult {
	private final String checkCode;
	private final Handler handler;
	
	private BleManager bleManager;
	
	ActivateAccountCallback(BleManager bleManager, String checkCode, Handler handler) {
		this.bleManager = bleManager;
		this.checkCode = checkCode;
		this.handler = handler;
	}

	@Override
	public void onFailed(HttpException e, String s) {
		bleManager.sendMsg(handler,2,"网络异常");
		
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		JSONObject parseObject = JSON.parseObject(responseInfo.result);
		if(bleManager.isDubug)
			System.out.println("activeAccount"+parseObject);
		// This is a string comparison, so a reply with no errorCode at all (null) also lands in
		// the failure branch.
		if("200".equals(parseObject.getString("errorCode"))) {
			if(bleManager.isDubug) {
				FileUtil.setLogStr("" + bleManager.format.format(System.currentTimeMillis()));
				Toast.makeText(bleManager.context, "激活账户成功"+checkCode,Toast.LENGTH_SHORT).show();
			}
			// The code is saved only on success, so a stored checkCode is left as it was when
			// activation is rejected.
			SettingUtils.setParam(bleManager.context, "checkCode", checkCode, "String");
			bleManager.sendMsg(handler,1,"激活账户成功");
		}else {
			bleManager.sendMsg(handler,0,parseObject.getString("extMessage"));
			}
		}


    }
