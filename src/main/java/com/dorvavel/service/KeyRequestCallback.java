/*
 * Handles the reply to a key request and then sends the pending BLE command. On success the
 * decrypted fields are stored as preferences, copied into CommandFactoryNew and isOverdue is set,
 * and a countdown of useTime hours starts whose end clears the flag through KeyExpiryCallback. A
 * network failure still sends the command, while a server error reports code 2 to the Handler and
 * sends nothing.
 */
package com.dorvavel.service;

import android.os.Handler;
import android.widget.Toast;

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

final class KeyRequestCallback implements HttpRequestResult {
    BleManager bleManager;
    private final int cmd;
    private final Handler handler;

    KeyRequestCallback(BleManager manager, int cmd, Handler handler) {
        bleManager = manager;
        this.cmd = cmd;
        this.handler = handler;
    }

    @Override
    public final void onFailed(HttpException exception, String result) {
        if (bleManager.isDubug) {
            FileUtil.setLogStr("网络异常result" + result + BleManager.format.format(System.currentTimeMillis()));
            Toast.makeText(bleManager.context, result, Toast.LENGTH_SHORT).show();
        }
        // The command still goes out after a network failure, with no stored key data updated.
        bleManager.sendCMD(cmd);
    }

    @Override
    public final void onSuccess(ResponseInfo<String> responseInfo) {
        JSONObject jsonObject = JSON.parseObject(responseInfo.result);
        if ("200".equals(jsonObject.getString("errorCode"))) {
            JSONObject array = JSON.parseObject(AESUtils.appAesDecode(SettingUtils.getParam(bleManager.context, "checkCode", "").toString(), jsonObject.getString("body")).replace("\\", ""));



            if (bleManager.isDubug) {
                FileUtil.setLogStr("requestKey:" + array.toJSONString() + ":" + BleManager.format.format(new Date()));
            }

            SettingUtils.setParam(bleManager.context, "keyCount", array.getString("keyCount"), "String");
            SettingUtils.setParam(bleManager.context, "useTime", array.getString("useTime"), "String");
            // The stored key is keyCount followed by key, so keyCount "3" and key "AB12" give
            // "3AB12".
            SettingUtils.setParam(bleManager.context, "key", array.getString("keyCount")+ array.getString("key"), "String");

            // Takes the second character of phoneIndex as a digit and subtracts one: "02" gives
            // "1". A phoneIndex shorter than two characters or a non-digit there throws.
            SettingUtils.setParam(bleManager.context,"phoneIndexNew",Integer.toString(Integer.parseInt(array.getString("phoneIndex").substring(1,2))-1),"String");


            // The values are read back from preferences, so the factory receives exactly what was
            // just stored.
            CommandFactoryNew.getInstance().setKeyCount(SettingUtils.getParam(bleManager.context, "keyCount", "").toString());
            CommandFactoryNew.getInstance().setUseTime(SettingUtils.getParam(bleManager.context, "useTime", "").toString());
            CommandFactoryNew.getInstance().setKey(SettingUtils.getParam(bleManager.context, "key", "").toString());
            CommandFactoryNew.getInstance().setPhoneInfo(SettingUtils.getParam(bleManager.context, "phoneInfo", "").toString());
            SettingUtils.setParam(bleManager.context, "currentTime", BleManager.format.format(System.currentTimeMillis()), "String");
            SettingUtils.setParam(bleManager.context, "isOverdue",true,"Boolean");
            bleManager.isGetTSPKey = false;
            // isGetTSPKey is cleared before the send, and the timer starts after it; useTime "24"
            // gives 24 × 3,600,000 = 86,400,000 ms.
            bleManager.sendCMD(cmd);
            // useTime 单位为小时
            CountDownTimerUtils.getInstance().setMillisInFuture(Long.parseLong(array.getString("useTime")) * 60 * 60 * 1000).setFinishDelegate(new KeyExpiryCallback(this)).start();

        } else {
            if (bleManager.isDubug) {
                FileUtil.setLogStr("requestKey:" + jsonObject.getString("extMessage") + ":" + BleManager.format.format(new Date()));
                Toast.makeText(bleManager.context, jsonObject.getString("extMessage"), Toast.LENGTH_LONG).show();
            }

            // A server error reports code 2 and does not send the command.
            bleManager.sendMsg(handler, 2, "获取钥匙平台异常");
        }

    }
}
