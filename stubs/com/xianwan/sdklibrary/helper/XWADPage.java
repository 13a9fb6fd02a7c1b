// Stand-in for the Xianwan task-wall SDK (com.xianwan.sdklibrary): opens the shared stand-in wall screen with the page options.
package com.xianwan.sdklibrary.helper;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.walls.WallActivity;

public class XWADPage {
    public static void jumpToAD(XWADPageConfig config) {
        if (XWAdSdk.context == null) {
            throw new IllegalStateException("XWAdSdk.init first");
        }
        Map<String, Object> values = new LinkedHashMap<>(config.values);
        values.put("appId", XWAdSdk.appId);
        values.put("appSecret", XWAdSdk.appSecret);
        WallActivity.open(XWAdSdk.context, "xianwan", values);
    }
}
