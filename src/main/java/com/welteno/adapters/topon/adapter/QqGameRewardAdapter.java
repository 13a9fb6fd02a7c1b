/*
 * Adapts the Klevin SDK reward ad to the AnyThink custom reward video adapter contract. app_id and
 * slot_id come from the server extras, XZQqGameHolder.doInit runs with the app id, and startLoad
 * then requests one ad. When that ad arrives it is stored in mRewardAd and reported through
 * mLoadListener. show attaches interactionListener and plays the stored ad, and the ad's events
 * are relayed to mImpressionListener. The reward is granted on video completion rather than in the
 * SDK's own reward callback, and destory releases the ad and both listeners.
 */
package com.welteno.adapters.topon.adapter;

import android.app.Activity;
import android.content.Context;

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.welteno.init.XZQqGameHolder;
import com.welteno.interfaces.XZIInitCallback;
import com.welteno.model.WELTENO;

import java.util.Map;

public class QqGameRewardAdapter extends CustomRewardVideoAdapter {


    /**
     * Both fields start as empty strings, so getNetworkPlacementId returns "" rather than null
     * before any load.
     */
    private String slotId = "";
    private String appId = "";

    private RewardAd mRewardAd;


    @Override
    public void show(Activity activity) {
        // Showing needs both an activity and a loaded ad. Otherwise the failure is only logged,
        // and neither a play start nor a play failure reaches mImpressionListener.
        if (activity != null && null != this.mRewardAd) {
            this.mRewardAd.setListener(this.interactionListener);
            this.mRewardAd.show();

        } else {
            WELTENO.i("VideoAd", "qqgame show error!!:");
        }
    }

    @Override
    public void loadCustomNetworkAd(Context context,
                                    Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        if (serviceExtras.containsKey("app_id") && serviceExtras.containsKey("slot_id")) {
            appId = (String) serviceExtras.get("app_id");
            slotId = (String) serviceExtras.get("slot_id");
            XZQqGameHolder.doInit(appId, new XZIInitCallback() {
                @Override
                public void doFinish() {
                    startLoad();
                }

                @Override
                public void onError(String code, String msg) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(code, msg);
                    }
                }
            });
        } else {
            if (this.mLoadListener != null) {
                this.mLoadListener.onAdLoadError("", "app_id or slot_id is empty!");
            }
        }
    }

    private void startLoad() {
        // A non-numeric slot_id makes Long.valueOf throw NumberFormatException here, after init
        // has already finished.
        long posId = Long.valueOf(slotId);
        RewardAdRequest.Builder builder = new RewardAdRequest.Builder();
        // The request turns off auto-mute, passes 30 and 5 to setRewardTime and setRewardTrigger
        // as they stand, and asks for a single ad.
        builder.autoMute(false).setRewardTime(30).setRewardTrigger(5).setPosId(posId).setAdCount(1);
        RewardAd.load(builder.build(), this.adLoadListener);
    }

    @Override
    public void destory() {
        if (null != this.mRewardAd) {
            this.mRewardAd.setListener(null);
            this.mRewardAd = null;
        }

        this.adLoadListener = null;
        this.interactionListener = null;
    }

    @Override
    public String getNetworkPlacementId() {
        return this.slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return KlevinManager.getVersion();
    }

    @Override
    public boolean isAdReady() {
        return null != this.mRewardAd;
    }

    @Override
    public String getNetworkName() {
        return "qqgame";
    }


    private RewardAd.RewardAdLoadListener adLoadListener = new RewardAd.RewardAdLoadListener() {
        // Empty, because readiness is reported from onAdLoaded and not when the video is prepared.
        public void onVideoPrepared(RewardAd rewardAd) {
        }

        public void onAdLoadError(int errCode, String errMsg) {
            WELTENO.i("VideoAd", "qqgame is failed:" + errCode);
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(errCode + "", errMsg);
            }

        }

        public void onAdLoaded(RewardAd rewardAd) {
            WELTENO.i("VideoAd", "qqgame is ready");
            // The ad is stored before onAdCacheLoaded, so isAdReady is already true when AnyThink
            // learns the ad is cached.
            mRewardAd = rewardAd;
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }

        }
    };
    private RewardAd.RewardAdListener interactionListener = new RewardAd.RewardAdListener() {
        public void onAdShow() {
            if (null != mImpressionListener) {
                mImpressionListener.onRewardedVideoAdPlayStart();
            }

        }

        public void onAdClick() {
            if (null != mImpressionListener) {
                mImpressionListener.onRewardedVideoAdPlayClicked();
            }

        }

        public void onAdClosed() {
            if (null != mImpressionListener) {
                mImpressionListener.onRewardedVideoAdClosed();
            }

        }

        public void onAdError(int errCode, String errMsg) {
            if (null != mImpressionListener) {
                // The SDK message is replaced by fixed text, so only the numeric code, sent as a
                // string such as "3", carries the SDK's error detail.
                mImpressionListener
                        .onRewardedVideoAdPlayFailed("" + errCode, "Callback VideoError");
            }

        }

        public void onAdSkip() {
            // A skip is reported only as a plain close. This handler itself sends neither play end
            // nor reward.
            if (null != mImpressionListener) {
                mImpressionListener.onRewardedVideoAdClosed();
            }

        }

        public void onVideoComplete() {
            if (null != mImpressionListener) {
                // The reward is granted here: play end is reported first and onReward right after,
                // each behind its own null check.
                mImpressionListener.onRewardedVideoAdPlayEnd();
            }

            if (null != mImpressionListener) {
                mImpressionListener.onReward();
            }

        }

        // Empty, because the reward reaches AnyThink from onVideoComplete instead.
        public void onReward() {
        }
    };

}
