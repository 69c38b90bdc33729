/*
 * Stand-in for ShareSDK (a sharing service that can't be reached here): initialising is accepted,
 * the platforms set up with setPlatformDevInfo and "Enable" true are listed by their "SortId", and
 * a share goes nowhere (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShareSDK {
    private static final Map<String, HashMap<String, Object>> devInfo = new LinkedHashMap<String, HashMap<String, Object>>();
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    private ShareSDK() {
    }

    /**
     * The app key is ignored in this stub, while ShareSDK's own initSDK starts the SDK under that
     * key.
     */
    public static void initSDK(Context context, String key) {
    }

    public static synchronized void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
        devInfo.put(platform, info);
    }

    public static synchronized Platform getPlatform(String name) {
        if (!platforms.containsKey(name)) {
            platforms.put(name, new Platform(name));
        }
        return platforms.get(name);
    }

    public static synchronized Platform[] getPlatformList() {
        List<Map.Entry<String, HashMap<String, Object>>> enabled = new ArrayList<Map.Entry<String, HashMap<String, Object>>>();
        for (Map.Entry<String, HashMap<String, Object>> entry : devInfo.entrySet()) {
            if ("true".equals(String.valueOf(entry.getValue().get("Enable")))) {
                enabled.add(entry);
            }
        }
        enabled.sort((a, b) -> Integer.parseInt(String.valueOf(a.getValue().get("SortId")))
                - Integer.parseInt(String.valueOf(b.getValue().get("SortId"))));
        Platform[] list = new Platform[enabled.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = getPlatform(enabled.get(i).getKey());
        }
        return list;
    }
}
