// Stand-in for the TopOn SDK (com.anythink): init, and the custom rules per placement that pick the ad's segment.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ATSDK {
    private static final Map<String, Map<String, Object>> customMaps = new ConcurrentHashMap<>();

    public static void init(Context context, String appId, String appKey) {
    }

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static String getSDKVersionName() {
        return "standin-5.7";
    }

    public static void initPlacementCustomMap(String placementId, Map<String, Object> map) {
        if (map == null) {
            customMaps.remove(placementId);
        } else {
            customMaps.put(placementId, map);
        }
    }

    /** The segment a placement's rules put the user in: the first number among its custom values, else 0. */
    static int segmentOf(String placementId) {
        Map<String, Object> customMap = customMaps.get(placementId);
        if (customMap != null) {
            for (Object value : customMap.values()) {
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
            }
        }
        return 0;
    }
}
