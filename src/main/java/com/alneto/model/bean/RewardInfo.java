package com.alneto.model.bean;

/** Result of a rewarded ad: whether the reward was earned. */
public class RewardInfo {
    public boolean mRewarded;
}
