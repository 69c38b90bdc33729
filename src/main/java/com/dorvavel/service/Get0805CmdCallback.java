/*
 * Fetches the 0805 command needed before a BLE connect. On success it decrypts the body with the
 * stored checkCode, caches cmd805 under "ssCMD0805", connects to address, and requests a key using
 * the stored hostAddress. On a network failure, type 1 falls back to the cached command and still
 * connects, while type 2 reports what=2.
 */
package com.dorvavel.service;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvavel.Interface.HttpRequestResult;
import com.dorvavel.Utils.AESUtils;
import com.dorvavel.Utils.FileUtil;
import com.dorvavel.Utils.SettingUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Date;

final class Get0805CmdCallback implements HttpRequestResult {
	private final String address;
	private final Handler handler;
	private BleManager bleManager;
	
	Get0805CmdCallback(BleManager bleManager, String address, Handler handler) {
		this.bleManager = bleManager;
		this.address = address;
		this.handler = handler;
	}
	
	@Override
	public void onFailed(HttpException e, String s) {
		// For any type other than 1 or 2, a network failure produces no message at all.
		if(bleManager.type == 2) {
			bleManager.sendMsg(handler,2,"网络异常");
		}else if(bleManager.type == 1) {
			// fall back to the cached 0805 command when offline
			Object ssCMD0805 = SettingUtils.getParam(bleManager.context, "ssCMD0805", "");
			// The cache is filled by onSuccess below. An empty value means no command has been
			// cached, so the failure is reported instead.
			if(!"".equals(ssCMD0805.toString())) {
				bleManager.cmd0805 = SettingUtils.getParam(bleManager.context, "ssCMD0805", "").toString();
				bleManager.connect(address);
			}else {
				bleManager.sendMsg(handler,2,"网络异常");
			}
		}
		
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		JSONObject parseObject = JSON.parseObject(responseInfo.result);
		if("200".equals(parseObject.getString("errorCode"))){
			Object checkCode = SettingUtils.getParam(bleManager.context, "checkCode", "");
			// Backslashes are stripped from the decrypted text before it is parsed as JSON. A body
			// without cmd805 throws when toString is called on it.
			JSONObject jsonObject = JSONObject.parseObject(AESUtils.appAesDecode(
				checkCode.toString(), parseObject.getString("body")).replace("\\", ""));
			bleManager.cmd0805 = jsonObject.get("cmd805").toString();
			SettingUtils.setParam(bleManager.context, "ssCMD0805", bleManager.cmd0805, "String");
			bleManager.connect(address);
			bleManager.requestKey(SettingUtils.getParam(bleManager.context, "hostAddress", "").toString(),handler);
			if(bleManager.isDubug)
				FileUtil.setLogStr("get0805CMD:"+jsonObject.toJSONString()+":"+bleManager.format.format(new Date()));
		}else {
			if(bleManager.isDubug)
				FileUtil.setLogStr("get0805CMD:"+parseObject.getString("extMessage")+":"+bleManager.format.format(new Date()));
			bleManager.sendMsg(handler,0,parseObject.getString("extMessage"));
		}
	}
	
	
    }
