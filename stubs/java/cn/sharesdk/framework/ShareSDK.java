/*
 * Stand-in for ShareSDK (a sharing service that can't be reached here): initialising and platform
 * settings are accepted and nothing is sent.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public final class ShareSDK {
    private ShareSDK() {
    }

    public static void initSDK(Context context, String key) {
    }

    public static void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
    }
}
