/*
 * Lazily created singleton whose load completes at once with an empty result string.
 */
package com.welteno.model;

import com.welteno.interfaces.XZILoadAdDataCallback;

public class XZAdServerDataLoader {
    private static XZAdServerDataLoader sInstance;

    public static XZAdServerDataLoader getInstance() {
        if (sInstance == null) {
            synchronized (XZAdServerDataLoader.class) {
                if (sInstance == null) {
                    sInstance = new XZAdServerDataLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Calls doFinish on the caller's thread before returning, ignores the unit id and type, and
     * never calls onError.
     */
    public void load(String adUnitId, String adType, XZILoadAdDataCallback callback) {
        callback.doFinish("");
    }

}
