/*
 * Dispatches the app's GATT and scan broadcasts, updating the shared BleManager's connection flags
 * and car state for each action. A connected event reports success, marks the link up and, in
 * debug mode, loads or creates a config file of RSSI thresholds. Disconnect, error and
 * explicit-disconnect events clear the flags, reset authentication and car state, and may schedule
 * a rescan. Data and write-completion events feed received strings and follow-up commands into the
 * manager. Scan events can trigger a delayed connect and pass RSSI for the stored address on to
 * the manager.
 */
package com.dorvavel.service;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvavel.Utils.ClsUtils;
import com.dorvavel.Utils.FileUtil;
import com.dorvavel.Utils.SystemUtil;
import com.dorvavel.bean.CarStateNew;

import java.util.Date;

final class GattBroadcastReceiver extends BroadcastReceiver {
    BleManager manager;

    GattBroadcastReceiver(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {


            if (this.manager.isDubug) {
                System.out.println("当前时间a:" + System.currentTimeMillis());
                System.out.println("authVehicle--jsonObject--已连接-------");
            }

            // The status listener is optional, and every branch checks it for null before calling
            // it.
            if (this.manager.mConnectStatusInterface != null)
                this.manager.mConnectStatusInterface.connSucc();


            // isReConnect is set on each successful connect, so later disconnect and error events
            // schedule a rescan.
            this.manager.isConnect = true;
            this.manager.isConnecting = false;

            this.manager.isReConnect = true;
            this.manager.connectAddress = false;
            FileUtil.setLogStr("mGattUpdateReceiver:连接成功:" + BleManager.format.format(new Date()));

            if (this.manager.isDubug) {
                JSONObject jsonObject;
                // Debug builds load RSSI thresholds from the config file, or create it when empty
                if (!"".equals(FileUtil.readFileStr())) {
                    try {
                        // The file is read a second time for parsing; malformed content throws
                        // into the catch below, and the current thresholds stay unchanged.
                        jsonObject = JSON.parseObject(FileUtil.readFileStr());
                        // Values are applied only if the keys a, b, c, d, k and l are all positive
                        // and the manager's current RSSI thresholds are all negative. For example,
                        // a file with d set to 0 is rejected and only a warning toast is shown.
                        // Keys e to j, m and n are not checked, and a missing key reads as 0
                        // through getIntValue.
                        if (jsonObject.getIntValue("a") > 0 && jsonObject.getIntValue("b") > 0 && jsonObject.getIntValue("c") > 0 && jsonObject.getIntValue("d") > 0 && jsonObject.getIntValue("k") > 0 && jsonObject.getIntValue("l") > 0 && this.manager.txt_nearrssi < 0 && this.manager.txt_farrssi < 0 && this.manager.txt_inrssi < 0 && this.manager.txt_safeoffrssi < 0 && this.manager.txt_safeonrssi < 0) {

                            this.manager.txt_incarrssiCount = jsonObject.getIntValue("a");
                            this.manager.txt_nearcarrssiCount = jsonObject.getIntValue("b");
                            this.manager.txt_farcarrssiCount = jsonObject.getIntValue("c");
                            this.manager.txt_farnearcarrssiCount = jsonObject.getIntValue("d");
                            this.manager.txt_mediamrssivalue = jsonObject.getIntValue("e");
                            this.manager.txt_avgrssivalue = jsonObject.getIntValue("f");
                            this.manager.txt_inrssi = jsonObject.getIntValue("g");
                            this.manager.txt_nearrssi = jsonObject.getIntValue("h");
                            this.manager.txt_farrssi = jsonObject.getIntValue("i");
                            this.manager.reconnect = jsonObject.getIntValue("j");
                            this.manager.txt_farsafeonrssiCount = jsonObject.getIntValue("k");
                            this.manager.txt_nearsafeoffrssiCount = jsonObject.getIntValue("l");
                            this.manager.txt_safeoffrssi = jsonObject.getIntValue("m");
                            this.manager.txt_safeonrssi = jsonObject.getIntValue("n");

                            // Logs every applied value next to its key, so the effective
                            // configuration can be checked afterwards.
                            FileUtil.setLogStr("mGattUpdateReceiver:配置文件配置成功:" + "a:" + this.manager.txt_incarrssiCount + ":"
                                    + "b:" + this.manager.txt_nearcarrssiCount + ":"
                                    + "c:" + this.manager.txt_farcarrssiCount + ":"
                                    + "d:" + this.manager.txt_farnearcarrssiCount + ":"
                                    + "e:" + this.manager.txt_mediamrssivalue + ":"
                                    + "f:" + this.manager.txt_avgrssivalue + ":"
                                    + "g:" + this.manager.txt_inrssi + ":"
                                    + "h:" + this.manager.txt_nearrssi + ":"
                                    + "i:" + this.manager.txt_farrssi + ":"
                                    + "j:" + this.manager.reconnect + ":"
                                    + "k:" + this.manager.txt_farsafeonrssiCount + ":"
                                    + "l:" + this.manager.txt_nearsafeoffrssiCount + ":"
                                    + "m:" + this.manager.txt_safeoffrssi + ":"
                                    + "n:" + this.manager.txt_safeonrssi + ":"
                                    + BleManager.format.format(new Date()));
                        } else if (this.manager.isDubug) {

                            FileUtil.setLogStr("请确认配置文件数值是否合法" + BleManager.format.format(System.currentTimeMillis()));
                            // A toast duration of 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(context, "请确认配置文件数值是否合法", 0).show();

                        }
                    } catch (
                            Exception e)

                    {
                        if (this.manager.isDubug) {
                            FileUtil.setLogStr("请确认配置文件格式是否正确" + BleManager.format.format(System.currentTimeMillis()));
                            Toast.makeText(context, "请确认配置文件格式是否正确", 0).show();
                        }
                    }
                } else {

                    // With no config content, the manager's current values from getJsonStr are
                    // written out as a new file, and those values stay in effect.
                    FileUtil.writeToCreateFile(this.manager.getJsonStr());
                }
            }

            // Each handled action returns or reaches the end of the chain, so only one branch runs
            // per broadcast.
            return;
        }
        if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {


            if (this.manager.isDubug) {
                FileUtil.setLogStr("mGattUpdateReceiver:断开连接:" + BleManager.format.format(new Date()));
                System.out.println("authVehicle--jsonObject--断开连接-------");
            }

            if (this.manager.mConnectStatusInterface != null)
                this.manager.mConnectStatusInterface.connFiled(1);


            // Resets the connection flags, authentication and car state; isReConnect is left as it
            // is, so the rescan decision below still applies.
            this.manager.isConnect = false;
            this.manager.isConnecting = false;
            this.manager.connectAddress = false;
            this.manager.isCanMatch = true;

            this.manager.isAuthenticated(false);
            this.manager.carState = null;
            // A fresh CarStateNew replaces the old one, so no status from the dropped link
            // remains.
            this.manager.carState = new CarStateNew();
            // On the listed device models the bond with the stored address is removed through
            // ClsUtils; a failure is only printed, so the rest of the teardown still runs.
            if (("KIW-TL00".equals(SystemUtil.getSystemModel())) || (SystemUtil.getSystemModel().contains("OPPO")) ||
                    (SystemUtil.getSystemModel().contains("MI MAX 2")) || (SystemUtil.getSystemModel().contains("vivo"))) {
                try {
                    ClsUtils.removeBond(BluetoothDevice.class, this.manager.mBluetoothAdapter.getRemoteDevice(this.manager.bluetoothaddress));
                    if (this.manager.isDubug)
                        FileUtil.setLogStr("isHavePin:删除配对:" + BleManager.format.format(new Date()));

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            // The rescan is posted on the manager's handler with a 500 ms delay instead of
            // starting inside this callback.
            if (this.manager.isReConnect) {
                DisconnectRescanTask disconnectRescanTask = new DisconnectRescanTask(this);
                this.manager.handler.postDelayed(disconnectRescanTask, 500);


            }
            return;
        }
        if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

            this.manager.onBleGattServiceDiscovered();

        } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

            // Every CR LF pair is stripped before the text is stored on the manager, e.g.
            // "AB\r\nCD\r\n" becomes "ABCD".
            this.manager.receiverData = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA").replaceAll("\\r\\n", "");
            if (this.manager.isDubug) {
                System.out.println("FunctionMainActivityNew getdata: " + this.manager.receiverData);
                System.out.println("authVehicle--jsonObject--ssCMD0805指令-------***-------" + this.manager.cmd0805);
            }
            // The same string goes to the write check first and then to status parsing, in that
            // order.
            this.manager.validateisWrite(this.manager.receiverData);
            this.manager.getVerhicleStatus(this.manager.receiverData);
        } else if ("com.example.bluetooth.le.ACTION_CHARATERISTIC_WROTE".equals(action)) {
            //写入特征回调


            String strCmd = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA").substring(11, 14);
            // strCmd holds characters 11 to 13 of the extra data (substring 11, 14); the value 4F2
            // sets sendcmdsuccflag.
            if (strCmd.equals("4F2")) {
                this.manager.sendcmdsuccflag = true;
            }
            // A pending cmd0805 becomes a phone-info command once: sendStr and count are set, then
            // cmd0805 is cleared so later write callbacks do not repeat it.
            if (!this.manager.cmd0805.equals("")) {
                this.manager.count = 1;
                this.manager.sendStr = CommandFactoryNew.getInstance().sendPhoneInfo(this.manager.cmd0805);
                this.manager.cmd0805 = "";
            }
            return;
        }
        if ("com.example.bluetooth.le.ACTION_ERROR".equals(action)) {

            if (this.manager.isDubug)
                FileUtil.setLogStr("mGattUpdateReceiver:断开连接ACTION_ERROR:" + BleManager.format.format(new Date()));

            // Same teardown as a GATT disconnect, except that the listener gets code 2 instead of
            // 1, and only after the state reset.
            this.manager.isConnect = false;
            this.manager.isConnecting = false;
            this.manager.connectAddress = false;

            this.manager.isCanMatch = true;

            this.manager.isAuthenticated(false);
            this.manager.carState = null;
            this.manager.carState = new CarStateNew();

            if (this.manager.mConnectStatusInterface != null)
                this.manager.mConnectStatusInterface.connFiled(2);


            if (("KIW-TL00".equals(SystemUtil.getSystemModel())) || (SystemUtil.getSystemModel().contains("OPPO")) ||
                    (SystemUtil.getSystemModel().contains("MI MAX 2")) || (SystemUtil.getSystemModel().contains("vivo"))) {
                try {
                    ClsUtils.removeBond(BluetoothDevice.class, this.manager.mBluetoothAdapter.getRemoteDevice(this.manager.bluetoothaddress));

                    if (this.manager.isDubug)
                        FileUtil.setLogStr("isHavePin:删除配对:" + BleManager.format.format(new Date()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Behaves like the disconnect path: a rescan 500 ms later when isReConnect is set.
            if (this.manager.isReConnect) {
                ErrorRescanTask errorRescanTask = new ErrorRescanTask(this);
                this.manager.handler.postDelayed(errorRescanTask, 500);
            }
            return;
        }
        if ("com.example.bluetooth.le.ACTION_DISCONNECT".equals(action)) {
            if (this.manager.isDubug) {
                FileUtil.setLogStr("mGattUpdateReceiver:断开连接ACTION_DISCONNECT:" + BleManager.format.format(new Date()));
            }


            // On this path the rescan starts at once, and only when a status listener is
            // registered; the bond is not removed.
            if (this.manager.mConnectStatusInterface != null) {
                this.manager.mConnectStatusInterface.connFiled(2);
                if (this.manager.isReConnect) {
                    this.manager.scanService.scanLeDevice(true);
                }
            }

            this.manager.isCanMatch = true;
            this.manager.isConnecting = false;
            this.manager.isConnect = false;
            this.manager.connectAddress = false;
            this.manager.isAuthenticated(false);
            this.manager.carState = null;
            this.manager.carState = new CarStateNew();

            return;
        }
        if ("com.example.bluetooth.le.ACTION_SCAN".equals(action)) {
            // Scan hits from the scan callbacks carry no isSucess extra, so they default to false
            // and skip this step. A true value schedules a connect 1500 ms later on a new Handler
            // bound to the current thread's looper.
            if (intent.getBooleanExtra("isSucess", false)) {
                Handler handler = new Handler();
                PairConnectTask pairConnectTask = new PairConnectTask(this);
                handler.postDelayed(pairConnectTask, 1500);
            }
            // A missing rssi defaults to -100, and rssi_test is updated for every scanned device,
            // not only the stored one.
            int rssi = intent.getIntExtra("rssi", -100);
            this.manager.rssi_test = rssi;
            String blutoothAddress = intent.getStringExtra("blutoothAddress");

            //为空判断
            if (blutoothAddress != null) {
                // Only hits for the manager's stored address reach RSSI handling; other devices
                // stop here.
                if (blutoothAddress.equals(this.manager.bluetoothaddress)) {
                    if (this.manager.isDubug) {
                        FileUtil.setLogStr("BluetoothService.ACTION_SCAN:" + rssi + "==" + blutoothAddress + "==" + this.manager.bluetoothaddress);
                        System.out.println("BluetoothService.ACTION_SCAN:" + rssi + "==" + blutoothAddress + "==" + this.manager.bluetoothaddress);
                    }

                    // isConnect is cleared before onBleRssi, so that handler sees the link as down
                    // for each matching scan hit.
                    this.manager.isConnect = false;

                    this.manager.onBleRssi(rssi, intent);

                }
            }
        }
    }
}
