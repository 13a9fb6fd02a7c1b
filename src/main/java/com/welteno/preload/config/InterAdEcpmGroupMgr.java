/*
 * Singleton EcpmGroupBase with ad type "instl", so its group config and request counter use
 * instl-suffixed preference keys.
 */
package com.welteno.preload.config;

public class InterAdEcpmGroupMgr extends EcpmGroupBase {

    private static InterAdEcpmGroupMgr instance;

    public static synchronized InterAdEcpmGroupMgr getInstance() {
        if (instance == null) {
            instance = new InterAdEcpmGroupMgr();
        }
        return instance;
    }

    @Override
    protected String getAdType() {
        return "instl";
    }
}
