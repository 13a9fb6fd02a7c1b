/*
 * Singleton EcpmGroupBase with ad type "flow", so its group config and request counter use
 * flow-suffixed preference keys.
 */
package com.welteno.preload.config;

public class FlowAdEcpmGroupMgr extends EcpmGroupBase {
    private static FlowAdEcpmGroupMgr instance;

    public static synchronized FlowAdEcpmGroupMgr getInstance() {
        if (instance == null) {
            instance = new FlowAdEcpmGroupMgr();
        }
        return instance;
    }

    @Override
    protected String getAdType() {
        return "flow";
    }
}
