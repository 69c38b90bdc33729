/*
 * Legacy LE scan callback that turns each scan hit into broadcasts: ACTION_RSSI with the signal
 * strength when the device matches the scan service's target address, and ACTION_SCAN for every
 * device, which GattBroadcastReceiver filters by address.
 */
package com.dorvavel.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

final  class LeScanListener
        implements BluetoothAdapter.LeScanCallback {
    private ScanService scanService;

    LeScanListener(ScanService scanService) {
        this.scanService = scanService;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device.getAddress().equals(this.scanService.address)) {
            Intent intent = new Intent("com.example.bluetooth.le.ACTION_RSSI");
            intent.putExtra("rssi", rssi);
            this.scanService.sendBroadcast(intent);
        }
        // This is sent for all devices, including the target, so a matching device produces two
        // broadcasts.
        Intent intent = new Intent("com.example.bluetooth.le.ACTION_SCAN");
        intent.putExtra("type", 3);
        intent.putExtra("rssi", rssi);
        intent.putExtra("blutoothAddress", device.getAddress());
        intent.putExtra("device", device);

        this.scanService.sendBroadcast(intent);
    }
}
