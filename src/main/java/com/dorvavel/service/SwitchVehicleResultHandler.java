/*
 * Handles the server reply to a vehicle switch. The reply is stored and decoded the same way as a
 * bind-list reply. The code then searches bindDtos, then grantDtos, for the first entry whose VIN
 * equals the requested vin. A match reports success with code 2, stores the entry's bindNo,
 * authCode, matchCode and btAddress, and returns after calling requestGenCmd when learnStatus is
 * "FAILURE", or requestKey otherwise. With no match, code 3 is sent and the write flag and the
 * manager's isSetInfo and lastValidatedData are cleared. A non-200 reply sends code 0 with
 * extMessage, and a network failure sends code 1.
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

final class SwitchVehicleResultHandler implements HttpRequestResult {
    /**
     * vin selects the entry to switch to, and key is only handed on to requestKey after a match
     * whose learn status is not FAILURE.
     */
    SwitchVehicleResultHandler(BleManager bleManager, String vin, Handler handler, String key) {
        this.bleManager = bleManager;
        this.vin = vin;
        this.handler = handler;
        this.key = key;
    }

    @Override
    public final void onSuccess(ResponseInfo<String> responseInfo) {
        JSONObject responseJson = JSON.parseObject(responseInfo.result);
        // The reply goes under the same "bindListJsonStr" key that the bind-list handler uses, and
        // it is saved before errorCode is checked.
        SettingUtils.setParam(bleManager.context, "bindListJsonStr", responseJson.toJSONString(), "String");
        if ("200".equals(responseJson.getString("errorCode"))) {
            JSONObject bodyJson = JSON.parseObject(AESUtils
                    .appAesDecode(SettingUtils.getParam(bleManager.context, "checkCode", "").toString(), responseJson
                            .getString("body")).replace("\\", ""));
            if (bleManager.isDubug) {
                FileUtil.setLogStr("tranVehicle:" + bodyJson.toJSONString() + ":" + BleManager.format.format(new Date()));
            }
            if ((bodyJson.getJSONArray("bindDtos") != null) || (bodyJson.getJSONArray("grantDtos") != null)) {
                // A list left out of the reply counts as empty.
                JSONArray bindArrayList = bodyJson.getJSONArray("bindDtos") != null ? bodyJson.getJSONArray("bindDtos") : new JSONArray();
                JSONArray healthReportArrayList = bodyJson.getJSONArray("grantDtos") != null ? bodyJson.getJSONArray("grantDtos") : new JSONArray();
                // When both lists are empty, the else branch sends the same not-found message.
                if ((bindArrayList.size() > 0) || (healthReportArrayList.size() > 0)) {
                    for (int i = 0; i < bindArrayList.size(); i++) {
                        // Each element is reparsed from its string form into a BindVehicleBean to
                        // read its VIN and credentials.
                        BindVehicleBean bean = JSON.parseObject(bindArrayList.getString(i), BindVehicleBean.class);
                        // A null requested vin matches nothing, because equals(null) is false.
                        if (bean.getVin().equals(vin)) {
                            // Success is reported before the credentials are stored and before the
                            // follow-up request is made.
                            bleManager.sendMsg(handler, 2, "切换车辆成功");
                            SettingUtils.setParam(bleManager.context, "bindNo", bean.getBindNo(), "String");
                            SettingUtils.setParam(bleManager.context, "authCode", bean.getAuthCode(), "String");
                            SettingUtils.setParam(bleManager.context, "matchCode", bean.getMatchCode(), "String");
                            SettingUtils.setParam(bleManager.context, "btAddress", bean.getBtAddress(), "String");
                            if (bleManager.isDubug) {
                                FileUtil.setLogStr("tranVehicle:切换车辆成功:" + BleManager.format.format(new Date()));
                            }
                            // A FAILURE learn status marks both write flags "failed" and calls
                            // requestGenCmd with the new credentials instead of requesting a key.
                            // The return skips the reset at the end of the method.
                            if (bean.getLearnStatus().equals("FAILURE")) {
                                SettingUtils.setParam(bleManager.context, "isSucessWriteInfo", "failed", "String");
                                SettingUtils.setParam(bleManager.context, "wirtePhoneInfo", "failed", "String");
                                bleManager.requestGenCmd(bean.getBindNo(), bean.getAuthCode(), bean.getBtAddress(), handler);
                                return;
                            }
                            SettingUtils.setParam(bleManager.context, "isSucessWriteInfo", "success", "String");
                            bleManager.requestKey(key, handler);
                            return;
                        }
                    }
                    // Then the granted vehicles, where the first one whose VIN matches wins
                    for (int i = 0; i < healthReportArrayList.size(); i++) {
                        BindVehicleBean bean = JSON.parseObject(healthReportArrayList.getString(i), BindVehicleBean.class);
                        if (bean.getVin().equals(vin)) {
                            bleManager.sendMsg(handler, 2, "切换车辆成功");
                            SettingUtils.setParam(bleManager.context, "bindNo", bean.getBindNo(), "String");
                            SettingUtils.setParam(bleManager.context, "authCode", bean.getAuthCode(), "String");
                            SettingUtils.setParam(bleManager.context, "matchCode", bean.getMatchCode(), "String");
                            SettingUtils.setParam(bleManager.context, "btAddress", bean.getBtAddress(), "String");
                            if (bleManager.isDubug) {
                                FileUtil.setLogStr("getBindList:切换车辆成功:" + BleManager.format.format(new Date()));
                            }
                            if (bean.getLearnStatus().equals("FAILURE")) {
                                SettingUtils.setParam(bleManager.context, "isSucessWriteInfo", "failed", "String");
                                SettingUtils.setParam(bleManager.context, "wirtePhoneInfo", "failed", "String");
                                bleManager.requestGenCmd(bean.getBindNo(), bean.getAuthCode(), bean.getBtAddress(), handler);
                                return;
                            }
                            bleManager.requestKey(key, handler);
                            SettingUtils.setParam(bleManager.context, "isSucessWriteInfo", "success", "String");
                            return;
                        }
                    }
                    // This is reached only when neither list holds the vin, since every match
                    // returns.
                    if (bleManager.isDubug) {
                        FileUtil.setLogStr("login:SDK:切换的车辆未绑定或未授权:" + BleManager.format.format(new Date()));
                    }
                    bleManager.sendMsg(handler, 3, "切换的车辆未绑定或未授权");
                } else {
                    if (bleManager.isDubug) {
                        FileUtil.setLogStr("login:SDK:切换的车辆未绑定或未授权:" + BleManager.format.format(new Date()));
                    }
                    bleManager.sendMsg(handler, 3, "切换的车辆未绑定或未授权");
                }
            } else {
                bleManager.sendMsg(handler, 3, "切换的车辆未绑定或未授权");
            }
            // This reset runs only after a not-found message, because every match path returns
            // before it. It clears the stored write flag and the manager's info state.
            SettingUtils.setParam(bleManager.context, "isSucessWriteInfo", "", "String");
            bleManager.isSetInfo = false;
            bleManager.lastValidatedData = "";
        } else {
            if (bleManager.isDubug) {
                FileUtil.setLogStr("getBindList:" + responseJson.getString("extMessage") + ":" + BleManager.format.format(new Date()));
            }
            // A server-side rejection uses code 0 here, while the bind-list handler uses code 3.
            bleManager.sendMsg(handler, 0, responseJson.getString("extMessage"));
        }
    }

    @Override
    public final void onFailed(HttpException exception, String message) {
        // The exception and message are not forwarded; only code 1 and the fixed text reach the
        // handler.
        bleManager.sendMsg(handler, 1, "网络异常");
    }

    private BleManager bleManager;
    private final Handler handler;
    private final String key;
    private final String vin;
}
