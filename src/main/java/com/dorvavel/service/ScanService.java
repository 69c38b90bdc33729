/*
 * Runs BLE scanning as an Android service bound from the same process through LocalBinder.
 * Creation acquires a partial wake lock and looks up the Bluetooth adapter; scanLeDevice starts or
 * stops a scan with the callback type matching the Android version, and destruction stops scanning
 * before releasing the lock. Both callback objects are made once in the constructor, so the same
 * instance is passed to start and to stop.
 */
package com.dorvavel.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.dorvavel.Utils.FileUtil;

import java.text.SimpleDateFormat;

public class ScanService extends Service {

    /**
     * Held from onCreate to onDestroy so the CPU keeps running while the screen is off.
     */
    private PowerManager.WakeLock wakeLock;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    String address = "";
    //5.0以下搜索设备
    public BluetoothAdapter.LeScanCallback mLeScanCallbacks;
    private BluetoothLeScanner bluetoothLeScanner;

    //5.0及以上搜索设备
    public ScanCallback mLeScanCallback;

    public ScanService() {
        // Stopping a scan needs the very callback object that started it, so these are made once
        // per service.
        mLeScanCallbacks = new LeScanListener(this);
        mLeScanCallback = new ModernScanCallback(this);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    private final IBinder binder = new LocalBinder(this);


    /**
     * Looks up BluetoothManager only once, then refreshes mBluetoothAdapter; returns false when
     * either is unavailable, leaving a null adapter that scanLeDevice cannot use.
     */
    public boolean initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e("BluetoothManager", "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e("BluetoothManager", "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (wakeLock == null) {
            PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    this.getClass().getCanonicalName());
            if (wakeLock != null) {
                // Acquired without a timeout, so it stays held until onDestroy releases it.
                wakeLock.acquire();
            }
        }

        // Missing BLE support is only logged and toasted in debug mode; creation continues.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (BleManager.getInstance().isDubug) {
                FileUtil.setLogStr("不支持的蓝牙设备" + BleManager.format.format(System.currentTimeMillis()));
                Toast.makeText(this, "不支持的蓝牙设备", Toast.LENGTH_SHORT).show();
            }
        }
        // This local shadows the bluetoothManager field, which stays null until initialize runs.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            // A null adapter is reported only in debug mode and leaves mBluetoothAdapter null,
            // which onDestroy checks.
            if (BleManager.getInstance().isDubug) {
                FileUtil.setLogStr("不支持的蓝牙设备" + BleManager.format.format(System.currentTimeMillis()));
                Toast.makeText(this, "不支持的蓝牙设备", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops any running scan before the wake lock is released; without an adapter none ran.
        if (mBluetoothAdapter != null) {
            scanLeDevice(false);
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 扫描蓝牙设备
     *
     * @param enable true 开始扫描，false 停止扫描
     */
    public void scanLeDevice(final boolean enable) {
        // Requires mBluetoothAdapter to be set by onCreate or initialize; the scanner is re-read
        // each call because getBluetoothLeScanner can return null while Bluetooth is off.
        bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        // With Bluetooth disabled the call does nothing, for a stop request as well as a start.
        if (mBluetoothAdapter.isEnabled()) {
            if (enable) {

                // API 21 and above scan through BluetoothLeScanner with mLeScanCallback; older
                // versions use the adapter's startLeScan with mLeScanCallbacks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (bluetoothLeScanner != null) {
                        bluetoothLeScanner.startScan(mLeScanCallback);
                    }
                } else {
                    mBluetoothAdapter.startLeScan(mLeScanCallbacks);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (bluetoothLeScanner != null) {
                        bluetoothLeScanner.stopScan(mLeScanCallback);
                    }
                } else {
                    mBluetoothAdapter.stopLeScan(mLeScanCallbacks);
                }

            }
        }
    }

    public void setAddress(String str) {
        address = str;
    }

    public static class LocalBinder extends Binder {
        private ScanService service;

        public LocalBinder(ScanService service) {
            this.service = service;
        }

        /**
         * Gives same-process clients direct access to the running service instance.
         */
        public ScanService getService() {
            return this.service;
        }
    }
}
