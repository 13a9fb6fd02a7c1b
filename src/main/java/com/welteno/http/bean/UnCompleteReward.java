package com.welteno.http.bean;

/**
 * Payload for an ad that was not finished: reward holds gold and desc gives the text.
 */
public class UnCompleteReward {

    /**
     * reward : {"gold":100}
     * desc : 广告未完成
     */

    public CbdRewardBean reward;
    public String desc;
}
