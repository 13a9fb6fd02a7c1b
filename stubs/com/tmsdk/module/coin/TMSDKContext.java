// Stand-in for the TMSDK coin module (com.tmsdk.module.coin): SDK context of the coin product.
package com.tmsdk.module.coin;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class TMSDKContext {
    private static Context context;
    private static String guid;

    public static void setTMSDKLogEnable(boolean enable) {
    }

    /** Succeeds once a context and a server address are given. */
    public static boolean init(Context ctx, AbsTMSConfig config) {
        if (ctx == null || config == null || TextUtils.isEmpty(config.getServerAddress())) {
            return false;
        }
        context = ctx.getApplicationContext();
        guid = UUID.randomUUID().toString();
        return true;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static int getCoinProductId() {
        return 3001;
    }

    public static String getGUID() {
        return guid;
    }
}
