/*
 * Handles the login reply. A transport failure posts code 1 with a fixed text. A reply whose
 * errorCode is "200" is decrypted with checkCode, and the token from the body is saved with phone,
 * checkCode and hostAddress through SettingUtils. appId and secretKey are set on bleManager, and
 * bleManager.SDKGetBindList is then called with the same phone, hostAddress and handler. Any other
 * errorCode posts code 0 with extMessage.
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

final class LoginCallback implements HttpRequestResult{
    private BleManager bleManager;
    private final String checkCode;
    /**
     * phone, hostAddress, appId and secretKey are used only after a successful reply, where they
     * are persisted or forwarded.
     */
    private final String phone;
    private final String hostAddress;
    private final String appId;
    private final String secretKey;
    private final Handler handler; 
    
    LoginCallback(BleManager manager, String checkCode, String phone, String hostAddress,String appId,String secretKey, Handler handler){
        bleManager = manager;
        this.checkCode = checkCode;
        this.phone = phone;
        this.hostAddress = hostAddress;
        this.appId = appId;
        this.secretKey = secretKey;
        this.handler = handler;
    }
    @Override
    public final void onFailed(HttpException e, String msg) {
        if (bleManager.isDubug) {
            FileUtil.setLogStr("SdkGetListLogin登录网络异常" + msg + bleManager.format.format(new Date()));
            System.out.println("SdkGetListLogin登录网络异常" + msg);
        }

        bleManager.sendMsg(handler, 1, "网络异常");
    }

    @Override
    public final void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        JSONObject jsonObject = JSON.parseObject(result);

        if (bleManager.isDubug) {
            System.out.println("SdkGetListLogin--+++++" + jsonObject);
        }

        // Only the "200" branch decrypts; the raw reply is printed above regardless of outcome
        // when debugging.
        if ("200".equals(jsonObject.getString("errorCode"))) {
            JSONObject json = null;
            String s1 = jsonObject.getString("body");
            String s = AESUtils.appAesDecode(checkCode, s1);
            // Strips all backslashes so escaped quotes in the decrypted text parse as JSON.
            String string = s.replace("\\", "");
            json = JSON.parseObject(string);
            if (bleManager.isDubug) {
                System.out.println("SdkGetListLogin----" + json.toJSONString() + "%%%" + json.get("token"));
            }

            // The token is stored as the raw object json.get returns; settings are written before
            // the bind-list call is made.
            SettingUtils.setParam(bleManager.context, "token", json.get("token"), "String");
            SettingUtils.setParam(bleManager.context, "phone", phone, "String");
            SettingUtils.setParam(bleManager.context, "checkCode", checkCode, "String");
            SettingUtils.setParam(bleManager.context, "hostAddress", hostAddress, "String");
            //设置全局变量appid 和 secretkey
            bleManager.setAppid(appId);
            bleManager.setSecretkey(secretKey);

            if (bleManager.isDubug) {
                FileUtil.setLogStr("SdkGetListLogin:SDK登录成功" + json.toJSONString() + ":" + bleManager.format.format(new Date()));
                System.out.println("SdkGetListLogin:SDK登录成功1" + json.toJSONString());
            }

            // On success this callback posts nothing itself; the same handler is passed on, so the
            // caller's next message comes from the bind-list request.
            bleManager.SDKGetBindList(phone,hostAddress,handler);

        } else {
            if (bleManager.isDubug) {
                FileUtil.setLogStr("SdkGetListLogin:SDK登录服务器反馈" + jsonObject.getString("extMessage") + ":" + bleManager.format.format(new Date()));
                System.out.println("SdkGetListLogin:SDK登录服务器反馈" + jsonObject.getString("extMessage"));
            }
            bleManager.sendMsg(handler, 0, jsonObject.getString("extMessage"));

        }
    }
}
