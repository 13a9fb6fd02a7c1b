package com.welteno.http.bean;

/**
 * Reward payload holding a gold amount, nested in UnCompleteReward.
 */
public class CbdRewardBean {

    /**
     * gold : 100
     */

    public int gold;
}
