/*
 * Scan callback for the android.bluetooth.le scanner that mirrors the legacy listener. Each result
 * is rebroadcast as ACTION_SCAN with type 3, RSSI, address and device, plus an ACTION_RSSI
 * broadcast when the address matches the scan service's target.
 */
package com.dorvavel.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

final  class ModernScanCallback
        extends ScanCallback {
    private ScanService scanService;

    ModernScanCallback(ScanService scanService) {
        this.scanService = scanService;
    }

    @Override
    public final void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        // Failures are only logged, and scanning is not retried here.
        Log.i("onScanFailed", "搜索失败");
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        // Guard for API level 21, where ScanResult was added; on older levels the result is
        // dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BluetoothDevice device = result.getDevice();
            int i = result.getRssi();
            if (device.getAddress().equals(this.scanService.address)) {
                Intent intent = new Intent("com.example.bluetooth.le.ACTION_RSSI");
                intent.putExtra("rssi", i);
                this.scanService.sendBroadcast(intent);
            }
            Intent intent = new Intent("com.example.bluetooth.le.ACTION_SCAN");
            intent.putExtra("type", 3);
            intent.putExtra("rssi", i);
            intent.putExtra("blutoothAddress", device.getAddress());
            intent.putExtra("device", device);

            this.scanService.sendBroadcast(intent);
        }
    }
}
