/*
 * Singleton EcpmGroupBase with ad type "fullvideo", so its group config and request counter use
 * fullvideo-suffixed preference keys.
 */
package com.welteno.preload.config;

public class FullAdEcpmGroupMgr extends EcpmGroupBase {
    private static FullAdEcpmGroupMgr instance;

    public static synchronized FullAdEcpmGroupMgr getInstance() {
        if (instance == null) {
            instance = new FullAdEcpmGroupMgr();
        }
        return instance;
    }

    @Override
    protected String getAdType() {
        return "fullvideo";
    }
}
