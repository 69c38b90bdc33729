/*
 * Handles the server reply to releasing a vehicle authorization and posts the result to the
 * caller's Handler through bleManager.sendMsg. A transport failure sends code 2 with a fixed text.
 * An errorCode of "200" sends code 1 with a fixed confirmation text. Any other errorCode sends
 * code 0 with the server's extMessage.
 */
package com.dorvavel.service;

import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvavel.Interface.HttpRequestResult;
import com.dorvavel.Utils.AESUtils;
import com.dorvavel.Utils.FileUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Date;

final class ReleaseAuthVehicleCallback implements HttpRequestResult{
    private BleManager bleManager;
    private final String checkCode;
    private final Handler handler;
    
    ReleaseAuthVehicleCallback(BleManager manager, String checkCode, Handler handler){
        bleManager = manager;
        this.checkCode = checkCode;
        this.handler = handler;
    }
    
    @Override
    public final void onFailed(HttpException e, String msg) {
        if (bleManager.isDubug == true) {
            FileUtil.setLogStr("SDKRealseAuthVehicle解除授权车辆网络异常" + bleManager.format.format(new Date()));
            System.out.println("SDKRealseAuthVehicle解除授权车辆网络异常" + msg);
        }

        bleManager.sendMsg(handler, 2, "网络异常");
    }

    @Override
    public final void onSuccess(ResponseInfo<String> responseinfo) {
        JSONObject json = JSON.parseObject(responseinfo.result);
        // A missing errorCode takes the else branch, because equals is called on the constant.
        if ("200".equals(json.getString("errorCode"))) {
            // Only a success reply is decrypted; the decoded body is only used in the success log.
            String s1 = AESUtils.appAesDecode(checkCode, json.getString("body"));
            JSONObject jsonBody = JSON.parseObject(s1.replace("\\", ""));
            // This print runs whether or not isDubug is set, unlike the other logging in this
            // class.
            System.out.println("SDKRealseAuthVehicle ResponseInfo success" + jsonBody);
            if (bleManager.isDubug) {
                Toast.makeText(bleManager.context, "解除授权成功", Toast.LENGTH_SHORT).show();
                FileUtil.setLogStr("SDKRealseAuthVehicle:" + json.toJSONString() + ":" + bleManager.format.format(new Date()));
            }
            // The caller gets a fixed text, not the decrypted body.
            bleManager.sendMsg(handler, 1, "解除授权成功");
        } else {
            if (bleManager.isDubug) {
                FileUtil.setLogStr("SDKRealseAuthVehicle:" + json.getString("extMessage") + ":" + bleManager.format.format(new Date()));
                System.out.println("SDKRealseAuthVehicle ResponseInfo failed" + json.getString("extMessage"));
            }
            // Code 0 forwards extMessage unchanged; with no such field the message passed is null.
            bleManager.sendMsg(handler, 0, json.getString("extMessage"));
        }

    }
}
