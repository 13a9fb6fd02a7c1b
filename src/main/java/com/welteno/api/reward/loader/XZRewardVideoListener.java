/*
 * Caller callbacks for a reward video; RewardAd calls each one with the ad's info, and on a play
 * failure it also passes the error.
 */
package com.welteno.api.reward.loader;

import com.welteno.model.data.XZAdError;
import com.welteno.model.data.XZAdInfo;

public interface XZRewardVideoListener {
    void onRewardedVideoAdPlayStart(XZAdInfo adInfo);

    void onRewardedVideoAdPlayEnd(XZAdInfo adInfo);

    void onRewardedVideoAdPlayFailed(XZAdError adError, XZAdInfo adInfo);

    void onRewardedVideoAdClosed(XZAdInfo adInfo);

    void onRewardedVideoAdPlayClicked(XZAdInfo adInfo);

    void onReward(XZAdInfo adInfo);
}
