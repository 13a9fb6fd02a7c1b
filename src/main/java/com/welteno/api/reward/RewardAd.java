/*
 * Show-side handle of one cached reward-video ad. show binds a listener to the cached reward
 * adapter and forwards each playback, click, close and reward event to the caller with the ad's
 * info. The handle destroys itself after the close.
 */
package com.welteno.api.reward;

import android.app.Activity;

import com.welteno.adapters.XZCustomRewardVideoAdapter;
import com.welteno.api.reward.loader.XZRewardVideoListener;
import com.welteno.base.XZShownAd;
import com.welteno.model.data.XZAdCacheInfo;
import com.welteno.model.data.XZErrorCode;

public class RewardAd extends XZShownAd {
    private XZRewardVideoListener mListener;

    public RewardAd(XZAdCacheInfo cache) {
        super(cache);
    }

    /**
     * Must be set before show; the event handlers call it without a null check.
     */
    public void setInteractionListener(XZRewardVideoListener listener) {
        mListener = listener;
    }

    /**
     * The cached adapter must be an XZCustomRewardVideoAdapter, or the cast throws.
     */
    public void show(Activity activity) {
        ((XZCustomRewardVideoAdapter) mAdapter).internalShow(activity, new XZCustomRewardVideoAdapter.EventListener() {
            @Override
            public void onRewardedVideoAdPlayStart() {
                mListener.onRewardedVideoAdPlayStart(shown());
            }

            @Override
            public void onRewardedVideoAdPlayEnd() {
                mListener.onRewardedVideoAdPlayEnd(info());
            }

            @Override
            public void onRewardedVideoAdPlayFailed(String code, String msg) {
                mListener.onRewardedVideoAdPlayFailed(XZErrorCode.getErrorCode(XZErrorCode.CODE_AD_PLAY_ERROR, code, msg), info());
            }

            @Override
            public void onRewardedVideoAdClosed() {
                mListener.onRewardedVideoAdClosed(closed());
                destroy();
            }

            @Override
            public void onRewardedVideoAdPlayClicked() {
                mListener.onRewardedVideoAdPlayClicked(clicked());
            }

            @Override
            public void onReward() {
                // The rewarded flag is set in tracking before the caller hears of the reward, so
                // code run from onReward already sees it set.
                tracking().setRewarded(true);
                mListener.onReward(info());
            }
        });
    }
}
