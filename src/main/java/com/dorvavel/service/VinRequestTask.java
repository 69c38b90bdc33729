/*
 * Resets bleManager.count to 1 and stages the VIN-request command from CommandFactoryNew in
 * bleManager.sendStr.
 */
package com.dorvavel.service;

final class VinRequestTask implements Runnable {
    private BleManager bleManager;
    VinRequestTask(BleManager manager) {
        bleManager = manager;
    }

    @Override
    public final void run() {
        bleManager.count = 1;
        bleManager.sendStr = CommandFactoryNew.getInstance().sendGetVin3();
    }
}
