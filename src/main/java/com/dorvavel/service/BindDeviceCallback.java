/*
 * Handles the reply to a request that binds a vehicle to a device. On errorCode "200" the
 * encrypted body is decrypted with the stored "checkCode" setting. The authCode, bindNo, cmd805
 * and matchCode values it carries are saved as string settings before code 1 is sent to the
 * handler. Other codes send 0 with extMessage, and a transport failure sends 2. Nothing is saved
 * on failure, so any earlier stored values remain.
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

final class BindDeviceCallback implements HttpRequestResult {
  private BleManager bleManager;
  private final Handler handler;

  BindDeviceCallback(BleManager service, Handler handler) {
    this.bleManager = service;
    this.handler = handler;
  }

  @Override
  public void onFailed(HttpException error, String msg) {
    if (bleManager.isDubug) {
      FileUtil.setLogStr("bindDevice:SDK绑定车辆与设备网络异常" + BleManager.format.format(new Date()));
      System.out.println("bindDevice:SDK绑定车辆与设备网络异常" + msg + ";keyCount--");
    }
    bleManager.sendMsg(handler, 2, "网络异常");
  }

  @Override
  public void onSuccess(ResponseInfo<String> responseInfo) {
    JSONObject result_json = JSON.parseObject(responseInfo.result);// 解析Result
    if (bleManager.isDubug) {
      System.out.println("bindDevice" + result_json);
    }
    if ("200".equals(result_json.getString("errorCode"))) {
      // The key comes from settings, so "checkCode" must have been saved before this reply
      // arrives.
      String encodeStr = AESUtils.appAesDecode(SettingUtils.getParam(bleManager.context, "checkCode", "").toString(), result_json.getString("body"));
      // 去掉转义字符
      encodeStr = encodeStr.replace("\\", "");
      // 解析body //绑定码 钥匙学习码
      JSONObject jsoncontent = JSON.parseObject(encodeStr);
      if (bleManager.isDubug) {
        System.out.println("bindDevice---" + jsoncontent + ";keyCount--"
          + jsoncontent.getString("keyCount") + ";useTime--" + jsoncontent.getString("useTime")
          + ";key--" + jsoncontent.getString("key"));
        FileUtil.setLogStr("bindDevice:SDK绑定车辆与设备成功" + jsoncontent + BleManager.format.format(new Date()));
      }
      String btAddress = jsoncontent.getString("btAddress");
      String matchCode = jsoncontent.getString("matchCode");
      // authCode, bindNo and matchCode are the same keys ConnectBindListCallback and
      // LoginBindListCallback write from the bind list, so whichever reply is handled last decides
      // the stored values.
      SettingUtils.setParam(bleManager.context, "authCode", jsoncontent.get("authCode"), "String");
      SettingUtils.setParam(bleManager.context, "bindNo", jsoncontent.get("bindNo"), "String"); //绑定码
      SettingUtils.setParam(bleManager.context, "cmd805", jsoncontent.get("cmd805"), "String");
      SettingUtils.setParam(bleManager.context, "matchCode", jsoncontent.get("matchCode"), "String"); //钥匙学习码
      if (bleManager.isDubug) {
        System.out.println("bindDevice绑定步骤1*********************************" + jsoncontent.getString("btAddress"));
      }
      // Code 1 is sent only after all four settings are written, so a handler reacting to it can
      // read them.
      bleManager.sendMsg(handler, 1, "绑定车辆与设备成功！");
    } else {
      if (bleManager.isDubug) {
        FileUtil.setLogStr("bindDevice:SDK绑定车辆与设备服务器反馈" + result_json.getString("extMessage") + ":" + BleManager.format.format(new Date()));
        System.out.println("bindDevice---" + result_json.getString("extMessage"));
      }
      bleManager.sendMsg(handler, 0, result_json.getString("extMessage"));
    }

  }
}
