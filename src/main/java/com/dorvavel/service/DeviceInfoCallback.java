/*
 * Handles the reply to a vehicle info request by reading the vehicle's Bluetooth address and
 * starting a connection to it. On errorCode "200" the body is decrypted with the stored
 * "checkCode" setting and parsed. Its btAddress goes into bleManager.bluetoothaddress, connect is
 * called, and delayedRunnable is posted on handler_send to run 15 seconds later. Other codes send
 * 0 with extMessage, and a transport failure sends 2.
 */
package com.dorvavel.service;

import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvavel.Interface.HttpRequestResult;
import com.dorvavel.Utils.AESUtils;
import com.dorvavel.Utils.FileUtil;
import com.dorvavel.Utils.SettingUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Date;

final class DeviceInfoCallback implements HttpRequestResult {
  private BleManager bleManager;
  private final Handler handler;

  DeviceInfoCallback(BleManager service, Handler handler) {
    this.bleManager = service;
    this.handler = handler;
  }

  @Override
  public void onFailed(HttpException error, String msg) {
    if (bleManager.isDubug) {
      FileUtil.setLogStr("sdkGetDeviceInfo获取车辆信息网络异常" + BleManager.format.format(new Date()));
      System.out.println("sdkGetDeviceInfo网络异常" + msg);
    }
    bleManager.sendMsg(handler, 2, "网络异常");
  }

  @Override
  public void onSuccess(ResponseInfo<String> responseInfo) {
    JSONObject result_json = JSON.parseObject(responseInfo.result);// 解析Result
    if (bleManager.isDubug) {
      System.out.println("sdkGetDeviceInfo ResponseInfo" + result_json);
    }
    if ("200".equals(result_json.getString("errorCode"))) {
      String encodeStr = AESUtils.appAesDecode(SettingUtils.getParam(bleManager.context, "checkCode", "").toString(), result_json.getString("body"));
      // 去掉转义字符
      encodeStr = encodeStr.replace("\\", "");
      // 2:解析body
      JSONObject jsoncontent = JSON.parseObject(encodeStr);
      if (bleManager.isDubug) {
        FileUtil.setLogStr("sdkGetDeviceInfo 获取车辆信息成功" + jsoncontent + BleManager.format.format(new Date()));
        // The toast is shown only in debug mode and needs bleManager.context to be a usable
        // Context.
        Toast.makeText(bleManager.context, "获取车辆信息成功", Toast.LENGTH_SHORT).show();
      }
      bleManager.bluetoothaddress = jsoncontent.getString("btAddress"); // 记录蓝牙地址
      // 1:连接蓝牙
      bleManager.connect(bleManager.bluetoothaddress);
      // 15 * 1000 gives 15000 ms. The runnable is posted after connect returns, and nothing in
      // this callback removes it.
      bleManager.handler_send.postDelayed(bleManager.delayedRunnable, 15 * 1000);
    } else {
      bleManager.sendMsg(handler, 0, result_json.getString("extMessage"));
      if (bleManager.isDubug) {
        FileUtil.setLogStr("sdkGetDeviceInfo 获取车辆信息失败" + result_json.getString("extMessage") + BleManager.format.format(new Date()));
      }
    }


  }
}
