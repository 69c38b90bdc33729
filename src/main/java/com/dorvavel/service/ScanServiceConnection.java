/*
 * Bridges the binding of ScanService to BleManager: on connect it stores the service in BleManager
 * and initializes it, and on disconnect it clears the field, so BleManager code must handle a null
 * scanService.
 */
package com.dorvavel.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ScanServiceConnection implements ServiceConnection {
    private BleManager bleManager;

    ScanServiceConnection(BleManager bleManager) {
        this.bleManager = bleManager;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The cast assumes the binder came from ScanService's LocalBinder; any other binder throws
        // ClassCastException.
        bleManager.scanService = ((ScanService.LocalBinder) ibinder).getService();
        bleManager.scanService.initialize();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        bleManager.scanService = null;
    }
}
