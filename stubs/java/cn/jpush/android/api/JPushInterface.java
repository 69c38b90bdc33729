/*
 * Stand-in for JPush (a push service that can't be reached here): initialising gives this install
 * a registration id; no message ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public final class JPushInterface {
    private static String registrationId = "";

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static synchronized void init(Context context) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        }
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }
}
