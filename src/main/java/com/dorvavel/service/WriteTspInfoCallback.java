/*
 * Reports the result of writing phoneInfo back to the server through BleManager's own handler
 * rather than a per-request one. It sends what=8 "SUCCESS" on errorCode "200" and what=7 "FAILED"
 * otherwise.
 */
package com.dorvavel.service;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvavel.Interface.HttpRequestResult;
import com.dorvavel.Utils.FileUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Date;

final class WriteTspInfoCallback implements HttpRequestResult {
	/**
	 * This is the only state. Since no caller handler is kept, whoever listens on
	 * bleManager.handler receives both outcomes.
	 */
	private BleManager bleManager;
	
	WriteTspInfoCallback(BleManager bleManager) {
		this.bleManager = bleManager;
	}
	
		@Override
		public void onFailed(HttpException e, String s) {
			// A network failure is a failed write-back (7); in debug mode it is also logged and
			// toasted.
			if(bleManager.isDubug) {
				FileUtil.setLogStr("网络异常，请重试"+bleManager.format.format(System.currentTimeMillis()));
				Toast.makeText(bleManager.context,"网络异常，请重试", Toast.LENGTH_SHORT).show();
			}
			bleManager.sendMsg(bleManager.handler,7,"FAILED");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			JSONObject parseObject = JSON.parseObject(responseInfo.result);
			// A server-side rejection is reported the same way as a network failure, as what=7;
			// only the debug log and toast show extMessage.
			if("200".equals(parseObject.getString("errorCode"))) {
				if(bleManager.isDubug) {
					FileUtil.setLogStr("callWriteTSP:回写phoneInfo成功！:"+ bleManager.format.format(new Date()));
					Toast.makeText(bleManager.context,"回写phoneInfo成功！", Toast.LENGTH_SHORT).show();
				}
				bleManager.sendMsg(bleManager.handler,8,"SUCCESS");
			}else {
				if(bleManager.isDubug) {
					FileUtil.setLogStr("callWriteTSP:"+parseObject.getString("extMessage")+":"+ bleManager.format.format(new Date()));
					Toast.makeText(bleManager.context,parseObject.getString("extMessage"), Toast.LENGTH_SHORT).show();
				}
				bleManager.sendMsg(bleManager.handler,7,"FAILED");
			}
		}

    }
