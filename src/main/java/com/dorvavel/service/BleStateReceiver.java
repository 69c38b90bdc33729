/*
 * Relays Bluetooth adapter state broadcasts to BleManager: switching on calls onBleOpen, while
 * switching off calls onBleClose, disconnects and reports code 4 to a registered connection-status
 * listener. Other actions and states are ignored.
 */
package com.dorvavel.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvavel.Utils.FileUtil;

import java.util.Date;

final class BleStateReceiver extends BroadcastReceiver {
    private BleManager bleManager;

    BleStateReceiver(BleManager manager) {
        bleManager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            //蓝牙开关状态监听回调处理
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // A missing EXTRA_STATE defaults to 0, which matches neither case, so nothing
                // happens.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    case BluetoothAdapter.STATE_ON: {//蓝牙打开
                        bleManager.bleLisener.onBleOpen();//开启蓝牙
                        if (bleManager.isDubug) {
                            FileUtil.setLogStr("mStatusReceive:蓝牙打开:" + BleManager.format.format(new Date()));
                        }
                    }
                    break;
                    case BluetoothAdapter.STATE_OFF: {//蓝牙关闭
                        if (bleManager.isDubug) {
                            FileUtil.setLogStr("mStatusReceive:蓝牙关闭:" + BleManager.format.format(new Date()));
                        }
                        bleManager.bleLisener.onBleClose();//关闭蓝牙
                        // Disconnect is called before the listener is told code 4.
                        bleManager.disconnect();
                        // The listener is optional; without one the close is reported only through
                        // bleLisener.
                        if (bleManager.mConnectStatusInterface != null) {
                            bleManager.mConnectStatusInterface.connFiled(4);
                        }
                    }
                    break;
                }
                break;
        }
    }
}
