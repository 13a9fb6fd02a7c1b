// Stand-in for the Xianwan task-wall SDK (com.xianwan.sdklibrary): keeps the app id/secret given at init.
package com.xianwan.sdklibrary.helper;

import android.content.Context;

public class XWAdSdk {
    static Context context;
    static String appId;
    static String appSecret;
    static boolean log;

    public static void init(Context ctx, String id, String secret) {
        context = ctx.getApplicationContext();
        appId = id;
        appSecret = secret;
    }

    public static void showLOG(boolean show) {
        log = show;
    }
}
