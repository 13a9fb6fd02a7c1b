/*
 * Lazily creates one shared reward-ad ecpm group manager whose only override hands the ad type
 * string "reward" to its base class.
 */
package com.welteno.preload.config;

public class RewardAdEcpmGroupMgr extends EcpmGroupBase {
    private static RewardAdEcpmGroupMgr instance;

    public static synchronized RewardAdEcpmGroupMgr getInstance() {
        if (instance == null) {
            instance = new RewardAdEcpmGroupMgr();
        }
        return instance;
    }

    @Override
    protected String getAdType() {
        return "reward";
    }
}
