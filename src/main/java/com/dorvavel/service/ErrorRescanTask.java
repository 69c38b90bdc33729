/*
 * Restarts BLE scanning through the receiver's manager; it is posted 500 ms after an ACTION_ERROR
 * broadcast when isReConnect is set.
 */
package com.dorvavel.service;

final class ErrorRescanTask
        implements Runnable {
    private GattBroadcastReceiver receiver;

    ErrorRescanTask(GattBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        this.receiver.manager.scanService.scanLeDevice(true);
    }
}
