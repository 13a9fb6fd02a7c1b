// Stand-in for the ZhuanQian UI SDK (com.sdk.zqluisdk): keeps sale id, key and user id, and opens the shared stand-in wall screen.
package com.sdk.zqluisdk;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.walls.WallActivity;

public class ZQLUIManager {
    private static final ZQLUIManager INSTANCE = new ZQLUIManager();
    private final Map<String, Object> values = new LinkedHashMap<>();

    public static ZQLUIManager getInstance() {
        return INSTANCE;
    }

    public ZQLUIManager setSaleId(String id) {
        values.put("saleId", id);
        return this;
    }

    public ZQLUIManager setKey(String key) {
        values.put("key", key);
        return this;
    }

    public void setcUid(String uid) {
        values.put("cUid", uid);
    }

    public void openTask(Activity activity) {
        WallActivity.open(activity, "zhuanqian", values);
    }
}
