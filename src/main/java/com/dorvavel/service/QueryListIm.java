/*
 * Produces request signatures and the JSON request envelope. Each sign method gets a parameter map
 * built from its arguments by PublciMethod and passes it, with BleManager's secret key, to
 * SignTool.generateSign; any exception is printed and an empty string is returned, so callers see
 * "" when signing failed. The class is a lazily created singleton, and its public static fields
 * are shared by every caller.
 */
package com.dorvavel.service;

import com.alibaba.fastjson.JSONObject;
import com.dorvavel.Interface.QueryList;
import com.dorvavel.Utils.PublciMethod;
import com.dorvavel.Utils.SignTool;
import com.dorvavel.bean.BindVehicleBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QueryListIm implements QueryList {
    /**
     * Holds the instance getInstance returns; being public and non-final, it can also be assigned
     * directly.
     */
    public static QueryList mInstance;
    /**
     * Shared, unsynchronized list; getLoginSign and the three-argument getSign empty it before
     * signing.
     */
    public static ArrayList<BindVehicleBean> bindVehicleList = new ArrayList<>();
    public static Boolean isExist = false;
    public static Map<String, Object> data = new HashMap<String, Object>();

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized QueryList getInstance() {
        if (mInstance == null)
            mInstance = new QueryListIm();
        return mInstance;
    }

    //获取激活帐号sign
    @Override
    public String getActiveAccountSign(String phone, String transationId, String vin) {
        //获取签名
        String sign = "";
        try {
            // The secret key is read from BleManager on every call, so each signature uses its
            // current value.
            sign = SignTool.generateSign(PublciMethod.getActiveAccountSignMap(phone, transationId, vin), BleManager.getInstance().getSecretkey());
        } catch (Exception e) {
            // Printing the stack trace is the only record of the failure; the empty sign still
            // reaches the caller.
            e.printStackTrace();
        }
        return sign;
    }

    //获取验证码sign
    @Override
    public String getMsgSign(String phone, String transationId) {
        //获取签名
        String sign = "";
        try {
            // Signs only the phone and transaction id, through the registration-validation map.
            sign = SignTool.generateSign(PublciMethod.getRegValidSignMap(phone, transationId), BleManager.getInstance().getSecretkey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    //设置密码sign
    @Override
    public String getForPwdSign(String phone, String transationId, String signs) {
        //获取签名
        String sign = "";
        try {
            // The third argument goes into the map as signs, separate from the sign returned here.
            sign = SignTool.generateSign(PublciMethod.getForPwdSignMap(phone, transationId, signs), BleManager.getInstance().getSecretkey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    //获取sign
    @Override
    public String getSign(String phone, String transationId) {
        //获取签名
        String sign = "";
        try {
            // Uses the same phone and transaction-id map as the three-argument getSign.
            sign = SignTool.generateSign(PublciMethod.getMap(phone, transationId), BleManager.getInstance().getSecretkey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    //登录sign
    @Override
    public String getLoginSign(String phone, String password) {
        //清除绑定车辆列表
        bindVehicleList.clear();
        //获取签名
        String sign = "";
        try {
            // The list is cleared before signing, so it stays empty even when signing then fails.
            sign = SignTool.generateSign(PublciMethod.getLoginMap(phone, password), BleManager.getInstance().getSecretkey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    //设备注册sign
    @Override
    public String getRegSign(String phone, String transationId) {
        //获取签名
        String sign = "";
        try {
            sign = SignTool.generateSign(PublciMethod.getRegisterSignMap(phone, transationId), BleManager.getInstance().getSecretkey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    //查询绑定车辆信息sign
    @Override
    public String getBindVehicleSign(String phone, String appId, String vin) {
        //获取签名
        String sign = "";
        try {
            sign = SignTool.generateSign(PublciMethod.getBindVehicleSignMap(phone, appId, vin), BleManager.getInstance().getSecretkey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    //解绑车辆sign
    @Override
    public String getUnBindVehicleSign(String phone, String appId, String vin) {
        //获取签名
        String sign = "";
        try {
            sign = SignTool.generateSign(PublciMethod.getUnBindVehicleSignMap(phone, appId, vin), BleManager.getInstance().getSecretkey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    //获取设备绑定信息sign
    @Override
    public String getDeviceInfoSign(String phone, String transationId, String vin) {
        //获取签名
        String sign = "";
        try {
            sign = SignTool.generateSign(PublciMethod.getDeviceInfoSignMap(phone, transationId, vin), BleManager.getInstance().getSecretkey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    //设备绑定信息sign
    @Override
    public String getBindDeviceSign(String phone, String appId, String vin, String sn) {
        //获取签名
        String sign = "";
        try {
            sign = SignTool.generateSign(PublciMethod.getBindDeviceSignMap(phone, appId, vin, sn), BleManager.getInstance().getSecretkey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    //车辆授权sign
    @Override
    public String getAuthVehicleSign(String phone, String transationid, String vin, String address, String sn, Long auth, Long authEnd, String authcode, String bindno) {
        //获取签名
        String sign = "";
        try {
            sign = SignTool.generateSign(PublciMethod.getAuthBLESignMap(phone, transationid, vin, address, sn, auth, authEnd, authcode, bindno), BleManager.getInstance().getSecretkey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    //获取授权列表sign
    @Override
    public String getAuthListSign(String phone, String transationId, String vin, String Sn) {
        //获取签名
        String sign = "";
        try {
            sign = SignTool.generateSign(PublciMethod.getAuthListSignMap(phone, transationId, vin, Sn), BleManager.getInstance().getSecretkey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    //解除授权sign
    @Override
    public String getReleaseAuthSign(String phone, String transationId, String vin, String sn, String bindno) {
        //获取签名
        String sign = "";
        try {
            sign = SignTool.generateSign(PublciMethod.getReleaseAuthSignMap(phone, transationId, vin, sn, bindno), BleManager.getInstance().getSecretkey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    //获取钥匙sign
    @Override
    public String getKeySign(String phone, String transationId, String vin, String sn) {
        //获取签名
        String sign = "";
        try {
            sign = SignTool.generateSign(PublciMethod.getKeyMap(phone, transationId, vin, sn), BleManager.getInstance().getSecretkey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    //请求json数据
    @Override
    public JSONObject getJsonObject(String transationid, String timestamp, String randomstr, String appId, String phone, String sign, String body) {
        // This local map shadows the static data field, which stays unchanged; each call returns a
        // new object.
        JSONObject data = new JSONObject();
        data.put("transationid", transationid);// 请求接口唯一id
        data.put("timestamp", timestamp);// 时间戳
        data.put("randomstr", randomstr);// 随机字符串
        data.put("appId", appId);
        data.put("phone", phone);// 电话
        data.put("sign", sign);// 签名
        data.put("body", body);// 请求数据
        return data;
    }

    @Override
    public String getLoginSign(String phone, String password, String appId, String transationId) {
        return null;
    }

    //获取车辆信息sign
    @Override
    public String getSign(String phone, String transationId, String vin) {
        //清除绑定车辆列表
        bindVehicleList.clear();
        //获取签名
        String sign = "";
        try {
            // Builds the same phone and transaction-id map as the two-argument getSign; clearing
            // the list beforehand is the only difference.
            sign = SignTool.generateSign(PublciMethod.getMap(phone, transationId), BleManager.getInstance().getSecretkey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }
}
