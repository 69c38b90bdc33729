/*
 * Restarts BLE scanning through the receiver's manager; it is posted 500 ms after a GATT
 * disconnect when isReConnect is set.
 */
package com.dorvavel.service;

final class DisconnectRescanTask
        implements Runnable {
    private GattBroadcastReceiver receiver;

    DisconnectRescanTask(GattBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        this.receiver.manager.scanService.scanLeDevice(true);
    }
}
