/*
 * Stand-in for the AMap search SDK (com.amap.api.services; a server that can't be reached here),
 * computed from the sample places of places.tsv: delivery of results on the main thread, as the SDK does (success code 1000).
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

public final class Search {
    public static final int SUCCESS = 1000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Search() {
    }

    public static void deliver(Runnable result) {
        MAIN.post(result);
    }
}
