/*
 * Handles the SDK login reply. On success, the body is decrypted with the check code given to the
 * constructor; token, phone, checkCode and hostAddress are saved; and isBindVin continues with the
 * same phone, vin, hostAddress and handler. A server error reports what=0 with extMessage. A
 * network failure is logged with the failure text in debug mode and reports what=1.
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

final class SdkLoginCallback
  implements HttpRequestResult
{
  private final String checkCode;
  private final String phone;
  private final String hostAddress;
  private final String vin;
  private final Handler handler;
  private BleManager bleManager;
  
  SdkLoginCallback(BleManager bleManager, String checkCode, String phone, String hostAddress, String vin, Handler handler)
  {
      this.bleManager = bleManager;
      this.checkCode = checkCode;
      this.phone = phone;
      this.hostAddress = hostAddress;
      this.vin = vin;
      this.handler = handler;
  }

  @Override
  public void onFailed(HttpException e, String s)
  {
    if (this.bleManager.isDubug) {
      FileUtil.setLogStr("login:SDK登录网络异常" + s + this.bleManager.format.format(new Date()));
    }
    this.bleManager.sendMsg(this.handler, 1, "网络异常");
  }

  @Override
  public void onSuccess(ResponseInfo<String> responseInfo)
  {
    JSONObject parseObject = JSON.parseObject(responseInfo.result);
    if (this.bleManager.isDubug) {
      System.out.println("SDKLogin--+++++" + parseObject);
    }
    if ("200".equals(parseObject.getString("errorCode")))
    {
      // Decrypts with the constructor's checkCode rather than the stored one, which is only
      // overwritten on the following lines.
      JSONObject jsonObject = JSON.parseObject(AESUtils.appAesDecode(this.checkCode, parseObject.getString("body")).replace("\\", ""));
      // The token is passed as the raw JSON value from get, with the type declared as String.
      SettingUtils.setParam(this.bleManager.context, "token", jsonObject.get("token"), "String");
      SettingUtils.setParam(this.bleManager.context, "phone", this.phone, "String");
      SettingUtils.setParam(this.bleManager.context, "checkCode", this.checkCode, "String");
      // Get0805CmdCallback reads hostAddress from settings when it requests the key.
      SettingUtils.setParam(this.bleManager.context, "hostAddress", this.hostAddress, "String");
      if (this.bleManager.isDubug)
      {
        System.out.println("SDKLogin----" + jsonObject.keySet());
        FileUtil.setLogStr("login:SDK登录成功" + jsonObject.keySet() + ":" + this.bleManager.format.format(new Date()));
      }
      // This runs after the saves above, so steps that read checkCode or hostAddress from
      // settings, as Get0805CmdCallback does, see this login's values.
      this.bleManager.isBindVin(this.phone, this.vin, this.hostAddress, this.handler);
    }
    else
    {
      if (this.bleManager.isDubug) {
        FileUtil.setLogStr("login:SDK登录服务器反馈" + parseObject.getString("extMessage") + ":" + this.bleManager.format.format(new Date()));
      }
      this.bleManager.sendMsg(this.handler, 0, parseObject.getString("extMessage"));
    }
  }
}
