/*
 * Android bound service that owns one GATT connection to a remote device and turns its events into
 * broadcasts. A caller binds through LocalBinder, calls initialize() to obtain the adapter, then
 * connect(address), which only posts a ConnectGattTask to a handler, so the connection is made
 * later and asynchronously. GATT events go to a GattEventCallback built with this service. The
 * broadcastUpdate overloads send intents carrying an action and, where given, a status and the
 * characteristic value as a hex string. mBluetoothGatt is the shared state: close() sets it to
 * null, and most methods do nothing or return a neutral value while it is null.
 */
package com.dorvavel.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dorvavel.Utils.TEACrypto;

import java.util.List;
import java.util.UUID;

/**
 * 蓝牙GATT连接服务：连接、发现服务、读写特征值，并以广播通知BleManager
 */
public class BluetoothService extends Service {
    static String TAG = BluetoothService.class.getSimpleName();
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    /**
     * Standard client characteristic configuration descriptor; writing it tells the remote device
     * whether to send notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    BluetoothGatt mBluetoothGatt;
    String deviceAddress;
    /**
     * Left package-private, like mBluetoothGatt, deviceAddress and bleRssi, so other classes in
     * this package can read and write them directly.
     */
    int mConnectionState = 0;
    int bleRssi = 0;
    BluetoothGattCallback gattCallback = new GattEventCallback(this);
    private final IBinder mBinder = new LocalBinder();
    /**
     * Created without an explicit looper, so it binds to the thread that creates the service (the
     * main thread for a started or bound service), and posted tasks run there.
     */
    private final Handler handler = new Handler();

    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closing on unbind releases the connection, so a later bind starts without an open GATT
        // object.
        close();
        return super.onUnbind(intent);
    }

    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        // The adapter is fetched again on every call, while the manager is fetched only once;
        // false here means connect() will refuse every address.
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // Returns true as soon as the task is posted, before any connection exists; success or
        // failure arrives later through the GATT callback.
        handler.post(new ConnectGattTask(this, device, address));
        return true;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            // A closed GATT object cannot be reused, so the field is cleared; disconnect() keeps
            // the object, but after close() a new connect() is required.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    // 清除系统GATT缓存（隐藏接口）
    public boolean refreshDeviceCache() {
        try {
            // Calls a method that is not part of the public API. If mBluetoothGatt is null, the
            // invoke throws, and that case also ends in the log line and a false result.
            return (Boolean) BluetoothGatt.class.getMethod("refresh").invoke(mBluetoothGatt);
        } catch (Exception e) {
            Log.e(TAG, "An exception occured while refreshing device");
        }
        return false;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) {
            // Returns null rather than an empty list when there is no connection, so callers must
            // check for null.
            return null;
        }
        return mBluetoothGatt.getServices();
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt == null) {
            return;
        }
        // Enabling locally only routes notifications to the callback; the descriptor write below
        // is what asks the device to send them. If the characteristic has no such descriptor, only
        // the local flag changes.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.writeCharacteristic(characteristic);
        }
    }

    // 读取信号强度，结果由onReadRemoteRssi写入bleRssi
    public boolean getRssiVal() {
        // The reading arrives asynchronously, so this returns only whether the request was
        // started; getBLERSSI() returns the last stored value, 0 until the first reading.
        return mBluetoothGatt != null && mBluetoothGatt.readRemoteRssi();
    }

    public int getBLERSSI() {
        return bleRssi;
    }

    void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        // The raw value bytes are converted to a hex string so the receiver gets text rather than
        // a byte array.
        intent.putExtra(EXTRA_DATA, TEACrypto.byte2HexStr(characteristic.getValue()));
        sendBroadcast(intent);
    }

    void broadcastUpdate(String action, int status, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        intent.putExtra("status", status);
        intent.putExtra(EXTRA_DATA, TEACrypto.byte2HexStr(characteristic.getValue()));
        sendBroadcast(intent);
    }
}
