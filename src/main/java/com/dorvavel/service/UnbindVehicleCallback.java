/*
 * Handles the reply to an unbind request. On errorCode "200" it sends code 1 carrying the server's
 * extMessage and then calls clearBtData on the manager; no body is decrypted here. Other codes
 * send 0 with extMessage, and a transport failure sends 2, and neither of those paths clears
 * anything.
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

import java.util.Date;

final class UnbindVehicleCallback implements HttpRequestResult {
  private BleManager bleManager;
  private final Handler handler;

  UnbindVehicleCallback(BleManager service, Handler handler) {
    this.bleManager = service;
    this.handler = handler;
  }

  @Override
  public void onFailed(HttpException error, String msg) {
    if (bleManager.isDubug) {
      FileUtil.setLogStr("bindDevice:SDK解绑车辆网络异常" + BleManager.format.format(new Date()));
      System.out.println("sdkUnBindVehicle网络异常" + msg);
    }
    bleManager.sendMsg(handler, 2, "网络异常");
  }

  @Override
  public void onSuccess(ResponseInfo<String> responseInfo) {
    JSONObject result_json = JSON.parseObject(responseInfo.result);// 解析Result
    if (bleManager.isDubug) {
      System.out.println("sdkUnBindVehicle ResponseInfo" + result_json);
    }
    if ("200".equals(result_json.getString("errorCode"))) {
      if (bleManager.isDubug) {
        FileUtil.setLogStr("sdkUnBindVehicle 解绑车辆成功" + BleManager.format.format(new Date()));
        Toast.makeText(bleManager.context, "解绑车辆成功", Toast.LENGTH_SHORT).show();
      }
      // 发送解绑成功的消息
      bleManager.sendMsg(handler, 1, result_json.getString("extMessage"));
      // Runs after code 1 is sent, and that message carries the server's extMessage rather than a
      // fixed text. The stored Bluetooth data is cleared only on a "200" reply.
      bleManager.clearBtData();
    } else {
      bleManager.sendMsg(handler, 0, result_json.getString("extMessage"));
      if (bleManager.isDubug) {
        FileUtil.setLogStr("sdkUnBindVehicle 解绑车辆失败" + result_json.getString("extMessage") + BleManager.format.format(new Date()));
      }
    }

  }
}
