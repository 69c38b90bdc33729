/*
 * Answers an HTTP query on whether one VIN is bound, turning the server reply into a numbered
 * message on the caller's Handler through BleManager.sendMsg. The encrypted body is decrypted with
 * the stored checkCode preference and searched for an entry that has a Bluetooth address, a serial
 * number and the given VIN.
 */
package com.dorvavel.service;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvavel.Interface.HttpRequestResult;
import com.dorvavel.Utils.AESUtils;
import com.dorvavel.Utils.SettingUtils;
import com.dorvavel.bean.BindVehicleBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

final class BindCheckCallback implements HttpRequestResult {
    private BleManager bleManager;
    private final String vin;
    private final Handler handler;

    BindCheckCallback(BleManager manager, String vin, Handler handler) {
        bleManager = manager;
        this.vin = vin;
        this.handler = handler;

    }

    @Override
    public final void onFailed(HttpException exception, String result) {
        // Any transport failure reports code 2; the result text is not used.
        bleManager.sendMsg(handler, 2, "网络异常");
    }

    @Override
    public final void onSuccess(ResponseInfo<String> responseInfo) {
        JSONObject jsonObject = JSON.parseObject(responseInfo.result);
        if ("200".equals(jsonObject.getString("errorCode"))) {
            // Backslashes are stripped after decryption so that escaped quotes parse as one JSON
            // object.
            JSONObject body = JSON.parseObject(AESUtils.appAesDecode(SettingUtils.getParam(bleManager.context, "checkCode", "").toString(), jsonObject.getString("body")).replace("\\", ""));
            if (body.getJSONArray("bindDtos") != null) {
                JSONArray bindDtos = body.getJSONArray("bindDtos");
                // An empty list reports code 4, while an absent bindDtos key falls through to code
                // 5 below.
                if (bindDtos.size() <= 0) {
                    bleManager.sendMsg(handler, 4, "暂无车辆绑定信息");
                    return;
                }
                for (int i = 0; i < bindDtos.size(); ++i) {
                    BindVehicleBean bindVehicleBean = JSON.parseObject(bindDtos.getString(i), BindVehicleBean.class);
                    // Entries lacking an address or serial number are skipped even when their VIN
                    // matches.
                    if (!bindVehicleBean.getBtAddress().equals("") && !bindVehicleBean.getSn().equals("")) {
                        if (vin.equals(bindVehicleBean.getVin())) {
                            bleManager.sendMsg(handler, 1, "已绑定");
                            return;
                        }
                    }
                }

            }
            // Reached when no entry qualified, including when bindDtos is absent.
            bleManager.sendMsg(handler, 5, "未绑定");
        } else {
            // Any errorCode other than "200" forwards the server's extMessage with code 0.
            bleManager.sendMsg(handler, 0, jsonObject.getString("extMessage"));
        }

    }
}
