/*
 * Links BleManager to the local BluetoothService. On connect it stores the service obtained from
 * the LocalBinder in bleManager.mBluetoothService and calls initialize(), logging an error if that
 * returns false. On disconnect it resets the field to null.
 */
package com.dorvavel.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class BluetoothServiceConnection implements ServiceConnection{
    private BleManager bleManager;
    
    BluetoothServiceConnection(BleManager bleManager) {
		this.bleManager = bleManager;
	}
    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		bleManager.mBluetoothService = ((BluetoothService.LocalBinder)ibinder).getService();
        if(!bleManager.mBluetoothService.initialize())
        {
            Log.e("BluetoothService:", "Unable to initialize Bluetooth");
        }
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
		bleManager.mBluetoothService = null;
    }
}
