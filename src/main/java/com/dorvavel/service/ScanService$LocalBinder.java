package com.dorvavel.service;

import android.os.Binder;

/**
 * Gives bound clients in the same process direct access to the ScanService instance.
 */
public class ScanService$LocalBinder extends Binder {
    private ScanService service;

    public ScanService$LocalBinder(ScanService service) {
        this.service = service;
    }

    public ScanService getService() {
        return this.service;
    }
}
