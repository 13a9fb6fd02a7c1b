/*
 * Answers whether the active network is connected and what kind it is. It reads the network from
 * ConnectivityManager, and any failure to look it up counts as no network.
 */
package com.alneto.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * Returns null when the service is missing or the lookup throws, so callers treat both cases
     * as disconnected.
     */
    private static NetworkInfo info(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo ni = info(context);
        return ni != null && ni.isConnected();
    }

    /** "wifi", "mobile", another type name in lower case, or "none". */
    public static String getNetWorkName(Context context) {
        NetworkInfo ni = info(context);
        // A network that exists but is not connected also gives "none".
        if (ni == null || !ni.isConnected()) {
            return "none";
        }
        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // For example, a type name of "ETHERNET" becomes "ethernet".
        return ni.getTypeName().toLowerCase();
    }
}
