// Stand-in for the Sigmob SDK (com.sigmob.windad): SDK start.
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "standin-3.5";
    }

    /**
     * Returns true, ignoring the options the Sigmob SDK starts with.
     */
    public boolean startWithOptions(Context context, WindAdOptions options) {
        return true;
    }

    public void setDebugEnable(boolean debug) {
    }
}
