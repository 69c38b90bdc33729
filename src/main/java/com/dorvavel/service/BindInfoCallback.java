/*
 * Handles the reply to a bound-vehicle listing: each decrypted entry is appended to
 * BleManager.bindVehicleList, and for the entry whose VIN equals the stored defaultvehicle
 * preference, its bindNo, authCode and matchCode are saved and BleManager.connect is called with
 * its Bluetooth address. Success sends no Handler message; only network failures (code 2) and
 * server errors (code 0 with extMessage) go to the Handler. With isDubug set, the decrypted body
 * or the server error is written to the log file with a timestamp.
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

final class BindInfoCallback implements HttpRequestResult {
    private BleManager bleManager;
    private final Handler handler;

    BindInfoCallback(BleManager manager,  Handler handler) {
        bleManager = manager;
        this.handler = handler;

    }

    @Override
    public final void onFailed(HttpException exception, String result) {
        bleManager.sendMsg(handler, 2, "网络异常");
    }

    @Override
    public final void onSuccess(ResponseInfo<String> responseInfo) {
        JSONObject jsonObject = JSON.parseObject(responseInfo.result);
        if ("200".equals(jsonObject.getString("errorCode"))) {
            JSONObject body = JSON.parseObject(AESUtils.appAesDecode(SettingUtils.getParam(bleManager.context, "checkCode", "").toString(), jsonObject.getString("body")).replace("\\", ""));
            if (bleManager.isDubug) {
                FileUtil.setLogStr("getInfo:" + body.toJSONString() + ":" + BleManager.format.format(new Date()));
            }
            if (body.getJSONArray("bindDtos") != null) {
                JSONArray bindDtos = body.getJSONArray("bindDtos");
                for (int i = 0; i < bindDtos.size(); ++i) {
                    BindVehicleBean bindVehicleBean = JSON.parseObject(bindDtos.getString(i), BindVehicleBean.class);
                    // The list is appended to and not cleared here, so entries accumulate across
                    // replies unless it is emptied first.
                    bleManager.bindVehicleList.add(bindVehicleBean);
                    if(bindVehicleBean.getVin().equals(SettingUtils.getParam(bleManager.context, "defaultvehicle", "").toString())){
                        // The three values are saved before connect is called; if several entries
                        // carry the default VIN, each overwrites them and triggers its own
                        // connect.
                        SettingUtils.setParam(bleManager.context, "bindNo", bindVehicleBean.getBindNo(),"String");
                        SettingUtils.setParam(bleManager.context, "authCode", bindVehicleBean.getAuthCode(),"String");
                        SettingUtils.setParam(bleManager.context, "matchCode", bindVehicleBean.getMatchCode(),"String");
                        bleManager.connect(bindVehicleBean.getBtAddress());
                    }
                }
            }

        } else {
            if (bleManager.isDubug) {
                FileUtil.setLogStr("getInfo:" + jsonObject.getString("extMessage") + ":" + BleManager.format.format(new Date()));
            }
            bleManager.sendMsg(handler, 0, jsonObject.getString("extMessage"));
        }

    }
}
