package com.welteno.define;

/**
 * Fixed slot ids for splash, flow, reward, full-screen and interstitial ads.
 */
public class AdDefine {

    public static final String splash_slot_id = "splash_20201106164053";
    public static final String flow_slot_id = "flow_20201106164102";

    public static final String reward_slot_id = "reward_20201106164110";
    /**
     * full_slot_id and inter_slot_id hold the same string.
     */
    public static final String full_slot_id = "instl_20210529105123";

    public static final String inter_slot_id = "instl_20210529105123";
}
