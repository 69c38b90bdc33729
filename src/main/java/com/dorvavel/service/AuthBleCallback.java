/*
 * Handles the server reply to a vehicle authorization request and reports the outcome to the
 * caller's handler. The reply envelope carries an errorCode and a body. On "200" the body is
 * decrypted with the check code this callback was built with, stripped of backslashes and parsed,
 * and code 1 is sent. Any other code sends 0 with the server's extMessage, and a transport failure
 * sends 2.
 */
package com.dorvavel.service;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvavel.Interface.HttpRequestResult;
import com.dorvavel.Utils.AESUtils;
import com.dorvavel.Utils.FileUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Date;

final class AuthBleCallback implements HttpRequestResult {
  private BleManager bleManager;
  /**
   * Key given at construction for decrypting this reply's body, whereas the other callbacks here
   * read the stored "checkCode" setting instead.
   */
  private final String checkCode;
  private final Handler handler;

  AuthBleCallback(BleManager service, String checkCode, Handler handler) {
    this.bleManager = service;
    this.checkCode = checkCode;
    this.handler = handler;
  }

  @Override
  public void onFailed(HttpException error, String msg) {
    // Logging only runs in debug mode; the handler message below is sent either way.
    if (bleManager.isDubug) {
      FileUtil.setLogStr("sdkAuthBLE授权车辆网络异常" + BleManager.format.format(new Date()));
      System.out.println("sdkAuthBLE授权车辆网络异常" + msg);
    }
    bleManager.sendMsg(handler, 2, "网络异常");
  }

  @Override
  public void onSuccess(ResponseInfo<String> responseInfo) {
    JSONObject result_json = JSON.parseObject(responseInfo.result);// 解析Result
    if ("200".equals(result_json.getString("errorCode"))) {
      // Only a success reply is decrypted and parsed.
      String encodeStr = AESUtils.appAesDecode(checkCode, result_json.getString("body"));
      // 去掉转义字符
      encodeStr = encodeStr.replace("\\", "");
      JSONObject json = JSON.parseObject(encodeStr);
      if (bleManager.isDubug) {
        System.out.println("sdkAuthBLE ResponseInfo success" + json);
        FileUtil.setLogStr("sdkAuthBLE:" + result_json.toJSONString() + ":" + BleManager.format.format(new Date()));
      }
      bleManager.sendMsg(handler, 1, "授权车辆成功");
    } else {
      if (bleManager.isDubug) {
        FileUtil.setLogStr("sdkAuthBLE:" + result_json.getString("extMessage") + ":" + BleManager.format.format(new Date()));
        System.out.println("sdkAuthBLE ResponseInfo failed" + result_json.getString("extMessage"));
      }
      bleManager.sendMsg(handler, 0, result_json.getString("extMessage"));
    }

  }
}
