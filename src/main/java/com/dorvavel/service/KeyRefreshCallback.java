/*
 * Handles a key reply. The body, decrypted with the stored checkCode, supplies keyCount, useTime,
 * key and phoneIndex; these are saved to settings and then read back into the CommandFactoryNew
 * singleton, together with the stored phoneInfo. It also records currentTime, sets isOverdue to
 * true and starts a countdown whose finish runs OverdueResetCallback.
 */
package com.dorvavel.service;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvavel.Interface.HttpRequestResult;
import com.dorvavel.Utils.AESUtils;
import com.dorvavel.Utils.CountDownTimerUtils;
import com.dorvavel.Utils.FileUtil;
import com.dorvavel.Utils.SettingUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Date;

final class KeyRefreshCallback implements HttpRequestResult {
  private final Handler handler;
  /**
   * This field is package-visible so that OverdueResetCallback can reach the context through it.
   */
  BleManager bleManager;
  
  KeyRefreshCallback(BleManager bleManager,Handler handler) {
  	this.bleManager = bleManager;
  	this.handler = handler;
  }
  
  		@Override
  		public void onFailed(HttpException e, String s) {
			bleManager.sendMsg(handler,2,"网络异常");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			JSONObject parseObject = JSON.parseObject(responseInfo.result);
			if("200".equals(parseObject.getString("errorCode"))) {
				Object checkCode = SettingUtils.getParam(bleManager.context, "checkCode", "");
				JSONObject jsonObject = JSON.parseObject(AESUtils.appAesDecode(
					checkCode.toString(), parseObject.getString("body")).replace("\\", ""));
				SettingUtils.setParam(bleManager.context, "keyCount", jsonObject.getString("keyCount"), "String");
				SettingUtils.setParam(bleManager.context, "useTime", jsonObject.getString("useTime"), "String");
				// Stored with keyCount as a prefix, as KeyRequestCallback does: frames take it from there.
				SettingUtils.setParam(bleManager.context, "key", jsonObject.getString("keyCount") + jsonObject.getString("key"), "String");
				// Takes the second character of phoneIndex as a digit and subtracts one; for
				// example, "03" becomes "2". A phoneIndex shorter than two characters, or with a
				// non-digit in that position, throws.
				SettingUtils.setParam(bleManager.context, "phoneIndexNew", Integer.toString(Integer.parseInt(jsonObject.getString("phoneIndex").substring(1, 2))-1), "String");
				// The factory receives the values back from settings, so keyCount and useTime
				// arrive exactly as stored, and key arrives with its keyCount prefix.
				CommandFactoryNew.getInstance().setKeyCount(SettingUtils.getParam(bleManager.context, "keyCount", "").toString());
				CommandFactoryNew.getInstance().setUseTime(SettingUtils.getParam(bleManager.context, "useTime", "").toString());
				CommandFactoryNew.getInstance().setKey(SettingUtils.getParam(bleManager.context, "key", "").toString());
				Object phoneInfo = SettingUtils.getParam(bleManager.context, "phoneInfo", "");
				CommandFactoryNew.getInstance().setPhoneInfo(phoneInfo.toString());
				SettingUtils.setParam(bleManager.context, "currentTime", bleManager.format.format(System.currentTimeMillis()), "String");
				// isOverdue is set true here and goes back to false when the countdown below
				// finishes; for example, useTime "24" gives 24*60*60*1000 = 86,400,000 ms. A
				// non-numeric useTime throws before the timer starts, after every value above has
				// already been saved.
				SettingUtils.setParam(bleManager.context, "isOverdue", true, "Boolean");
				
				// useTime is given in hours; the key is marked overdue when it runs out
				CountDownTimerUtils.getInstance().setMillisInFuture(Long.parseLong(jsonObject.getString("useTime"))*60*60*1000)
				.setFinishDelegate(new OverdueResetCallback(this)).start();
				if(bleManager.isDubug)
					FileUtil.setLogStr("requestKey获取keyCount:"+jsonObject.getString("keyCount")+":"+ bleManager.format.format(new Date()));
			}else {
				if(bleManager.isDubug)
					FileUtil.setLogStr("requestKey获取keyCount:"+parseObject.getString("extMessage")+":"+ bleManager.format.format(new Date()));
				bleManager.sendMsg(handler,0,parseObject.getString("extMessage"));
			}
		}
  	
    }
