// Stand-in for the DdFun task-wall SDK (com.ddfun.sdk): init once with the app id, launch opens the shared stand-in wall screen.
package com.ddfun.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.walls.WallActivity;

public class DdfunSdkManager {
    private static String initAppId;

    public static void init(Context context, String appId) {
        initAppId = appId;
    }

    public static void launch(Activity activity, String appId, String oaid) {
        if (initAppId == null) {
            throw new IllegalStateException("DdfunSdkManager.init first");
        }
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("appId", appId);
        values.put("oaid", oaid);
        WallActivity.open(activity, "ddfun", values);
    }
}
