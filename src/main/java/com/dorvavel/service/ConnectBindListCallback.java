/*
 * Handles the bind list reply for a connect request. It finds the entry for the requested VIN,
 * stores that entry's codes and Bluetooth address, and then either starts a regenerate step or
 * fetches the key and connects. The raw reply is saved as "bindListJsonStr" before its errorCode
 * is checked. Bound entries in bindDtos are searched before granted ones in grantDtos, and the
 * first VIN match ends the search. When nothing matches, code 4 goes to the handler and the
 * write-info flag, isSetInfo and lastValidatedData are reset. A non-"200" code sends 0 with
 * extMessage.
 */
package com.dorvavel.service;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvavel.Interface.HttpRequestResult;
import com.dorvavel.Utils.AESUtils;
import com.dorvavel.Utils.FileUtil;
import com.dorvavel.Utils.SettingUtils;
import com.dorvavel.bean.BindVehicleBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Date;

final class ConnectBindListCallback implements HttpRequestResult {
  /**
   * VIN to look for in the list; it is compared with equals, so case and spacing must match
   * exactly.
   */
  private final String vin;
  private BleManager bleManager;
  private final Handler handler;
  /**
   * Passed unchanged to bleManager.requestKey once a usable matching entry is found.
   */
  private final String key;

  ConnectBindListCallback(BleManager service, String vin, Handler handler, String key) {
    this.bleManager = service;
    this.vin = vin;
    this.handler = handler;
    this.key = key;
  }

  @Override
  public void onFailed(HttpException error, String msg) {
    // A transport failure is reported with code 1, and nothing stored is reset.
    bleManager.sendMsg(handler, 1, "网络异常");
  }

  @Override
  public void onSuccess(ResponseInfo<String> responseInfo) {
    JSONObject result_json = JSON.parseObject(responseInfo.result);// 解析Result
    // Saved for every reply that is parsed here, including error replies, so the setting holds the
    // latest raw envelope.
    SettingUtils.setParam(bleManager.context, "bindListJsonStr", result_json.toJSONString(), "String");
    if ("200".equals(result_json.getString("errorCode"))) {
      String encodeStr = AESUtils.appAesDecode(SettingUtils.getParam(bleManager.context, "checkCode", "").toString(), result_json.getString("body"));
      // 去掉转义字符
      encodeStr = encodeStr.replace("\\", "");
      JSONObject bindListEntity = JSON.parseObject(encodeStr);
      if (bleManager.isDubug) {
        FileUtil.setLogStr("getBindList:" + bindListEntity.toJSONString() + ":" + BleManager.format.format(new Date()));
      }
      // 返回信息分离 格式化Json格式 获取vin码
      if (bindListEntity.getJSONArray("bindDtos") != null
        || bindListEntity.getJSONArray("grantDtos") != null) {
        // A list left out of the reply counts as empty.
        JSONArray bindDtos_json = bindListEntity.getJSONArray("bindDtos") != null ? bindListEntity.getJSONArray("bindDtos") : new JSONArray();
        JSONArray grantDtos_json = bindListEntity.getJSONArray("grantDtos") != null ? bindListEntity.getJSONArray("grantDtos") : new JSONArray();
        // Lists that are present but both empty land in the else branch, which sends the same
        // message as the no-match case.
        if (bindDtos_json.size() > 0 || grantDtos_json.size() > 0) {
          // 根据条件循环遍历
          for (int i = 0; i < bindDtos_json.size(); i++) {
            BindVehicleBean bind_entity = JSON.parseObject(bindDtos_json.getString(i),
              BindVehicleBean.class);
            // The entry's VIN is the receiver of equals, so a null requested vin simply never
            // matches.
            if (bind_entity.getVin().equals(vin)) {
              SettingUtils.setParam(bleManager.context, "bindNo", bind_entity.getBindNo(), "String"); //绑定码
              SettingUtils.setParam(bleManager.context, "authCode", bind_entity.getAuthCode(), "String");//授权码
              SettingUtils.setParam(bleManager.context, "matchCode", bind_entity.getMatchCode(), "String"); //钥匙学习码
              SettingUtils.setParam(bleManager.context, "btAddress", bind_entity.getBtAddress(), "String");  //蓝牙地址
              if (bleManager.isDubug) {
                FileUtil.setLogStr("getBindList:车辆已绑定或授权:" + BleManager.format.format(new Date()));
              }
              // An entry whose learnStatus is "FAILURE" sets both write flags to "failed" and
              // calls requestGenCmd with its bind number, auth code and address instead of
              // connecting. The return also skips the reset at the end.
              if (bind_entity.getLearnStatus().equals("FAILURE")) {
                String wirteInfoIsSuccess = "failed";
                SettingUtils.setParam(bleManager.context, "isSucessWriteInfo", wirteInfoIsSuccess, "String");
                SettingUtils.setParam(bleManager.context, "wirtePhoneInfo", wirteInfoIsSuccess, "String");
                bleManager.requestGenCmd(bind_entity.getBindNo(), bind_entity.getAuthCode(), bind_entity.getBtAddress(), handler);
                return;
              }
              // Example: a bound entry with a matching VIN and learnStatus "SUCCESS" stores its
              // four values, sets isSucessWriteInfo to "success", asks for the key and then
              // connects to its btAddress.
              String wirteInfoIsSuccess = "success";
              SettingUtils.setParam(bleManager.context, "isSucessWriteInfo", wirteInfoIsSuccess, "String");
              bleManager.requestKey(key, handler);
              bleManager.connect(bind_entity.getBtAddress());
              return;
            }
          }
          // 如果绑定没有 则走授权
          for (int i = 0; i < grantDtos_json.size(); i++) {
            // 走授权：第一条 VIN 相同的授权
            BindVehicleBean grant_entity = JSON.parseObject(grantDtos_json.getString(i),
              BindVehicleBean.class);
            if (grant_entity.getVin().equals(vin)) { // 授权车辆
              SettingUtils.setParam(bleManager.context, "bindNo", grant_entity.getBindNo(), "String"); //绑定码
              SettingUtils.setParam(bleManager.context, "authCode", grant_entity.getAuthCode(), "String");//授权码
              SettingUtils.setParam(bleManager.context, "matchCode", grant_entity.getMatchCode(), "String"); //钥匙学习码
              SettingUtils.setParam(bleManager.context, "btAddress", grant_entity.getBtAddress(), "String");  //蓝牙地址
              if (bleManager.isDubug) {
                FileUtil.setLogStr("getBindList:车辆已绑定或授权:" + BleManager.format.format(new Date()));
              }
              if (grant_entity.getLearnStatus().equals("FAILURE")) {
                String wirteInfoIsSuccess = "failed";
                SettingUtils.setParam(bleManager.context, "isSucessWriteInfo", wirteInfoIsSuccess, "String");
                SettingUtils.setParam(bleManager.context, "wirtePhoneInfo", wirteInfoIsSuccess, "String");
                bleManager.requestGenCmd(grant_entity.getBindNo(), grant_entity.getAuthCode(), grant_entity.getBtAddress(), handler);
                return;
              }
              // Same path as the bound case, except that here the key is requested before the flag
              // is written.
              bleManager.requestKey(key, handler);
              String wirteInfoIsSuccess = "success";
              SettingUtils.setParam(bleManager.context, "isSucessWriteInfo", wirteInfoIsSuccess, "String");
              bleManager.connect(grant_entity.getBtAddress());
              return;
            }
          }
          // 绑定和授权都没有
          if (bleManager.isDubug) {
            FileUtil.setLogStr("login:SDK:车辆未绑定或授权:" + BleManager.format.format(new Date()));
          }
          // Entries exist but none matches the VIN.
          bleManager.sendMsg(handler, 4, "请求连接车辆未绑定");
        } else { // 车辆未绑定
          if (bleManager.isDubug) {
            FileUtil.setLogStr("login:SDK:车辆未绑定:" + BleManager.format.format(new Date()));
          }
          // Code 4 with the same text is sent in all three no-match cases, so the handler cannot
          // tell them apart.
          bleManager.sendMsg(handler, 4, "请求连接车辆未绑定");
        }
      } else { // 两个列表都没有
        bleManager.sendMsg(handler, 4, "请求连接车辆未绑定");
      }
      // Runs when no entry matched the VIN.
      SettingUtils.setParam(bleManager.context, "isSucessWriteInfo", "", "String");
      // These fields live on the shared BleManager, so the reset is seen by everything else
      // holding that manager.
      bleManager.isSetInfo = false;
      bleManager.lastValidatedData = ""; //清空验证信息
    } else { //错误返回码
      if (bleManager.isDubug) {
        FileUtil.setLogStr("getBindList:" + result_json.getString("extMessage") + ":" + BleManager.format.format(new Date()));
      }
      // Error replies leave the stored codes and flags untouched.
      bleManager.sendMsg(handler, 0, result_json.getString("extMessage"));
    }
  }
}
