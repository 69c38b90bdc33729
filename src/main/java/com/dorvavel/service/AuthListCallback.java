/*
 * Handles the server reply to an authorization-list request and reports the outcome to the
 * caller's Handler through bleManager.sendMsg. A transport failure posts code 2 with a fixed text.
 * A reply whose errorCode is "200" has its body decrypted with checkCode and parsed, and a JSON
 * string holding only authBks is rebuilt and posted with code 1. Any other errorCode posts code 0
 * with the server's extMessage. Toasts, file logs and console prints happen only while
 * bleManager.isDubug is set.
 */
package com.dorvavel.service;

import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvavel.Interface.HttpRequestResult;
import com.dorvavel.Utils.AESUtils;
import com.dorvavel.Utils.FileUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Date;

final class AuthListCallback implements HttpRequestResult{
    private BleManager bleManager;
    /**
     * Key handed to AESUtils.appAesDecode together with the encrypted body field.
     */
    private final String checkCode;
    private final Handler handler;
    
    AuthListCallback(BleManager manager, String checkCode, Handler handler){
        bleManager = manager;
        this.checkCode = checkCode;
        this.handler = handler;
    }
    
    @Override
    public final void onFailed(HttpException e, String msg) {
        bleManager.sendMsg(handler, 2, "网络异常");
        if (bleManager.isDubug) {
            FileUtil.setLogStr("SDKAuthList获取授权列表网络异常" + bleManager.format.format(new Date()));
            System.out.println("SDKAuthList获取授权列表网络异常" + msg);
        }

    }

    @Override
    public final void onSuccess(ResponseInfo<String> responseinfo) {
        JSONObject json = JSON.parseObject(responseinfo.result);
        // Calling equals on the constant means a missing errorCode falls into the else branch
        // instead of throwing.
        if ("200".equals(json.getString("errorCode")))

        {
            // Only a success reply is decrypted.
            String appAesDecode = AESUtils.appAesDecode(checkCode, json.getString("body"));
            // Every backslash is removed before parsing, including any inside values, so escaped
            // quotes such as {\"authBks\":[]} become parseable JSON.
            JSONObject jsonBody = JSON.parseObject(appAesDecode.replace("\\", ""));

            if (bleManager.isDubug) {
                Toast.makeText(bleManager.context, "获取授权列表成功", Toast.LENGTH_SHORT).show();
                FileUtil.setLogStr("SDKAuthList:" + json.toJSONString() + ":" + bleManager.format.format(new Date()));
            }
            String getJsonString;
            // Only authBks is forwarded and other fields of the decrypted body are dropped. A
            // missing or empty array yields {"authBks":[]}.
            if (jsonBody.getJSONArray("authBks") != null && jsonBody.getJSONArray("authBks").size() > 0) {
                JSONArray array = jsonBody.getJSONArray("authBks");
                String jsonToString = "{\"authBks\":[";
                JSONObject authBk = null;
                // Elements are joined by commas and the closing "]}" is added after the last one;
                // with two entries A and B the result is {"authBks":[A,B]}.
                for (int i = 0; i < array.size(); i++) {
                    authBk = (JSONObject) array.get(i);
                    if (i < array.size() - 1) {
                        jsonToString = jsonToString.concat(authBk.toJSONString());
                        jsonToString += ",";
                    } else {
                        jsonToString = jsonToString.concat(authBk.toJSONString());
                        jsonToString += "]}";
                    }
                    if (bleManager.isDubug) {
                        // Logs the element and the partial string after each step, so the trace
                        // shows the array being built up.
                        FileUtil.setLogStr("SDKAuthList--authBks---" + authBk.toJSONString() + "---" + jsonToString + bleManager.format.format(System.currentTimeMillis()));
                        System.out.println("SDKAuthList--authBks---" + authBk.toJSONString() + "---" + jsonToString);
                    }
                }
                getJsonString = jsonToString;
            } else {
                String jsonString = "{\"authBks\":[";
                jsonString += "]}";
                getJsonString = jsonString;
            }
            if (bleManager.isDubug) {
                System.out.println("SDKAuthList---getJsonString---" + getJsonString);
            }
            // Code 1 carries the rebuilt string, which is either the filled array or the empty
            // default.
            bleManager.sendMsg(handler, 1, getJsonString);
        } else {
            if (bleManager.isDubug) {
                FileUtil.setLogStr("SDKAuthList:" + json.getString("extMessage") + ":" + bleManager.format.format(new Date()));
                System.out.println("SDKAuthList ResponseInfo failed" + json.getString("extMessage"));
            }
            bleManager.sendMsg(handler, 0, json.getString("extMessage"));
        }

    }
}
