/*
 * Handles the server reply to a bind-list request. The raw reply JSON is stored under
 * "bindListJsonStr". On errorCode "200", the "body" field is AES-decoded with the stored
 * "checkCode" and parsed. Its bind and grant entries are then stripped of credential fields and
 * written back as JSON text into bleManager.pendingText, which goes to bleManager.sendMsg with
 * code 4. A non-200 reply forwards its extMessage with code 3, and a transport failure sends code
 * 2 with a fixed text.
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Date;

/**
 * Callback that takes the manager whose context, debug flag and pendingText it uses, and the
 * Handler that receives every result message.
 */
final class BindListResultHandler implements HttpRequestResult {
    BindListResultHandler(BleManager bleManager, Handler handler) {
        this.bleManager = bleManager;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(ResponseInfo<String> responseInfo) {
        // The raw reply is saved before errorCode is checked, so a failed reply also replaces the
        // stored "bindListJsonStr".
        JSONObject jsonBind = JSON.parseObject(responseInfo.result);
        SettingUtils.setParam(bleManager.context, "bindListJsonStr", jsonBind.toJSONString(), "String");
        if ("200".equals(jsonBind.getString("errorCode"))) {
            // Backslashes are removed from the decrypted text before parsing, so escaped quotes in
            // the body become plain JSON quotes.
            JSONObject localBindJsonObject = JSON.parseObject(AESUtils
                    .appAesDecode(SettingUtils.getParam(bleManager.context, "checkCode", "").toString(), jsonBind
                            .getString("body")).replace("\\", ""));
            if (bleManager.isDubug) {
                FileUtil.setLogStr("SDKGetBindList success:" + localBindJsonObject.toJSONString() + ":" + BleManager.format
                        .format(new Date()));
                System.out.println("SDKGetBindList success:" + localBindJsonObject.toJSONString());
            }
            // When neither key is present, the else branch sends both lists as empty.
            if ((localBindJsonObject.getJSONArray("bindDtos") != null) || (localBindJsonObject.getJSONArray("grantDtos") != null)) {
                JSONArray localbindArrayList = localBindJsonObject.getJSONArray("bindDtos");
                JSONArray grantArrayList = localBindJsonObject.getJSONArray("grantDtos");
                // Rebuild the list as JSON text without the credential fields; a list left out of
                // the reply is sent as an empty one
                if (localbindArrayList != null && localbindArrayList.size() > 0) {
                    // The text is built in two halves: this half opens the object and closes the
                    // bindDtos array, and the grant half adds the comma, the grantDtos array and
                    // the final brace. For example, one bind entry {"vin":"A"} and no grants gives
                    // {"bindDtos":[{"vin":"A"}],"grantDtos":[]}.
                    bleManager.pendingText = "{\"bindDtos\":[";
                    for (int i = 0; i < localbindArrayList.size(); i++) {
                        // The cast expects each array element to be a JSON object, and the
                        // removals change the parsed entry in place.
                        JSONObject entry = (JSONObject) localbindArrayList.get(i);
                        entry.remove("authCode");
                        entry.remove("bindNo");
                        entry.remove("btAddress");
                        entry.remove("learnStatus");
                        entry.remove("matchCode");
                        entry.remove("pinCode");
                        entry.remove("sn");
                        // Only the last entry closes the array, so entries are joined by commas
                        // with none trailing.
                        if (i < localbindArrayList.size() - 1) {
                            bleManager.pendingText += entry.toJSONString() + ",";
                        } else {
                            bleManager.pendingText += entry.toJSONString() + "]";
                        }
                        if (bleManager.isDubug) {
                            System.out.println("SDKGetBindList--bindDtos---" + entry.toJSONString() + "---" + bleManager.pendingText);
                            FileUtil.setLogStr("SDKGetBindList--bindDtos---" + entry.toJSONString() + "---" + bleManager.pendingText + BleManager.format
                                    .format(new Date()));
                        }
                    }
                } else {
                    // The bind half leaves the array closed but the object open, matching the
                    // non-empty case so the grant half can always start with a comma.
                    bleManager.pendingText = "{\"bindDtos\":[]";
                }
                if (grantArrayList != null && grantArrayList.size() > 0) {
                    bleManager.pendingText = bleManager.pendingText.concat(",\"grantDtos\":[");
                    for (int i = 0; i < grantArrayList.size(); i++) {
                        JSONObject entry = (JSONObject) grantArrayList.get(i);
                        entry.remove("authCode");
                        entry.remove("bindNo");
                        entry.remove("btAddress");
                        entry.remove("learnStatus");
                        entry.remove("matchCode");
                        entry.remove("pinCode");
                        entry.remove("sn");
                        if (i < grantArrayList.size() - 1) {
                            bleManager.pendingText += entry.toJSONString() + ",";
                        } else {
                            // The last grant entry closes both the grant array and the outer
                            // object.
                            bleManager.pendingText += entry.toJSONString() + "]}";
                        }
                        if (bleManager.isDubug) {
                            System.out.println("SDKGetBindList--grantDtos---" + entry.toJSONString() + "---" + bleManager
                                    .pendingText);
                            FileUtil.setLogStr("SDKGetBindList--grantDtos---" + entry.toJSONString() + "---" + bleManager
                                    .pendingText + BleManager.format.format(new Date()));
                        }
                    }
                } else {
                    bleManager.pendingText = bleManager.pendingText.concat(",\"grantDtos\":[]}");
                }
                if (bleManager.isDubug) {
                    System.out.println("SDKGetBindList---getaa---" + bleManager.pendingText);
                    FileUtil.setLogStr("SDKGetBindList---getaa---" + bleManager.pendingText + BleManager.format
                            .format(new Date()));
                }
            } else {
                bleManager.pendingText = "{\"bindDtos\":[],\"grantDtos\":[]}";
            }
            if (bleManager.isDubug) {
                System.out.println("SDKGetBindList---sendMsg---" + bleManager.pendingText);
                FileUtil.setLogStr("SDKGetBindList---getaa---" + bleManager.pendingText + BleManager.format
                        .format(new Date()));
            }
            // This is reached on every 200 reply, including one whose body holds neither list.
            bleManager.sendMsg(handler, 4, bleManager.pendingText);
        } else {
            if (bleManager.isDubug) {
                FileUtil.setLogStr("SDKGetBindList failed:" + jsonBind.getString("extMessage") + ":" + BleManager.format
                        .format(new Date()));
                System.out.println("SDKGetBindList" + jsonBind.getString("extMessage"));
            }
            bleManager.sendMsg(handler, 3, jsonBind.getString("extMessage"));
        }
    }

    @Override
    public final void onFailed(HttpException exception, String message) {
        if (bleManager.isDubug) {
            System.out.println("SDKGetBindList" + message);
        }
        // The exception and message are not forwarded; only the fixed text goes to the handler.
        bleManager.sendMsg(handler, 2, "网络异常");
    }

    private BleManager bleManager;
    private final Handler handler;
}
