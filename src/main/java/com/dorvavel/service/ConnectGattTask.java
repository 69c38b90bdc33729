/*
 * Starts a GATT connection to one device and, when a connection handle comes back, records it on
 * the shared service with the target address and a connecting state; the service's gattCallback
 * reports later changes.
 */
package com.dorvavel.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

final class ConnectGattTask implements Runnable {
    private final BluetoothDevice device;
    private final String address;
    private BluetoothService service;

    ConnectGattTask(BluetoothService service, BluetoothDevice device, String address) {
        this.service = service;
        this.device = device;
        this.address = address;
    }

    @Override
    public final void run() {

        // autoConnect is false, so this is one direct connection attempt; a null handle leaves the
        // service's address and state untouched.
        this.service.mBluetoothGatt = this.device.connectGatt(this.service, false, this.service.gattCallback);
        if (this.service.mBluetoothGatt != null) {
            Log.d(BluetoothService.TAG, "Trying to create a new connection.");

            this.service.deviceAddress = this.address;
            this.service.mConnectionState = BluetoothProfile.STATE_CONNECTING;
        }
    }
}
