/*
 * Turns GATT stack callbacks into app broadcasts on the service, which GattBroadcastReceiver
 * consumes, and keeps the service's connection state and last RSSI up to date. Notifications and
 * successful reads both go out as ACTION_DATA_AVAILABLE, and writes go out with their status. A
 * successful connect records STATE_CONNECTED, broadcasts it and then starts service discovery,
 * whose success is broadcast in turn. A disconnect, or any non-success status, tears the
 * connection down before anything is broadcast.
 */
package com.dorvavel.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.dorvavel.Utils.SystemUtil;

final  class GattEventCallback
  extends BluetoothGattCallback
{
    private BluetoothService service;

    GattEventCallback(BluetoothService service)
    {
        this.service = service;
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
        this.service.broadcastUpdate("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        // Failed reads are dropped, and no data broadcast follows.
        if (status == BluetoothGatt.GATT_SUCCESS)
            this.service.broadcastUpdate("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        // Unlike reads, writes are broadcast whatever their status, and the status is passed
        // along.
        this.service.broadcastUpdate("com.example.bluetooth.le.ACTION_CHARATERISTIC_WROTE", status, characteristic);
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
    {
        if (status == BluetoothGatt.GATT_SUCCESS)
        {
            if (newState == BluetoothProfile.STATE_CONNECTED)
            {


                // The state is set before the broadcast, so code reacting to it already sees the
                // service as connected.
                this.service.mConnectionState = BluetoothProfile.STATE_CONNECTED;
                this.service.broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
                Log.i(BluetoothService.TAG, "Connected to GATT server.");
                // Discovery starts only after the connected broadcast; its result arrives in
                // onServicesDiscovered.
                Log.i(BluetoothService.TAG, "Attempting to start service discovery:" + this.service.mBluetoothGatt.discoverServices());
                return;
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED)
            {




                // On the listed device models the device cache is refreshed before the connection
                // is closed.
                if (("KIW-TL00".equals(SystemUtil.getSystemModel())) || (SystemUtil.getSystemModel().contains("OPPO")) ||
                        (SystemUtil.getSystemModel().contains("MI MAX 2")) || (SystemUtil.getSystemModel().contains("vivo")))
                    this.service.refreshDeviceCache();

                // The connection is disconnected and closed before the disconnected state is
                // recorded and broadcast.
                this.service.disconnect();
                this.service.close();
                this.service.mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                Log.i(BluetoothService.TAG, "Disconnected from GATT server.");

                this.service.broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
            }
        }
        else
        {
            // Any non-success status, whatever newState is, takes this path and is reported as
            // ACTION_ERROR, not as ACTION_GATT_DISCONNECTED.
            if (("KIW-TL00".equals(SystemUtil.getSystemModel())) || (SystemUtil.getSystemModel().contains("OPPO")) ||
                    (SystemUtil.getSystemModel().contains("MI MAX 2")) || (SystemUtil.getSystemModel().contains("vivo")))
                this.service.refreshDeviceCache();

            this.service.disconnect();
            this.service.close();
            this.service.mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
            this.service.broadcastUpdate("com.example.bluetooth.le.ACTION_ERROR");
        }
    }

    @Override
    public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
    {
        super.onReadRemoteRssi(gatt, rssi, status);
        // The latest value is stored even when status reports a failure.
        this.service.bleRssi = rssi;
    }

    @Override
    public final void onReliableWriteCompleted(BluetoothGatt gatt, int status)
    {
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status)
    {
        if (status == BluetoothGatt.GATT_SUCCESS)
        {
            this.service.broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
            return;
        }
        // On failure only a warning is logged, and no broadcast follows.
        Log.w(BluetoothService.TAG, "onServicesDiscovered received: " + status);
    }
}
