/*
 * Keeps the CPU awake while the service exists by holding a partial wake lock from onCreate until
 * onDestroy; it refuses binding and leaves start handling to the default.
 */
package com.dorvavel.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

public class TimeService extends Service {
    private PowerManager.WakeLock wakeLock;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        if (wakeLock == null) {
            PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    this.getClass().getCanonicalName());
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            // Releasing only a held lock and then nulling the field keeps a repeated onDestroy
            // from releasing twice.
            wakeLock = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
