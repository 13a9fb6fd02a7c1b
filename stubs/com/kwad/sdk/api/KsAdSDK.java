// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): init and the load manager.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager LOADER = new KsLoadManager();

    public static boolean init(Context context, SdkConfig config) {
        return true;
    }

    public static String getSDKVersion() {
        return "standin-3.3";
    }

    public static KsLoadManager getLoadManager() {
        return LOADER;
    }
}
