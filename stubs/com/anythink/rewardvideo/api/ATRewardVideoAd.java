// Stand-in for the TopOn SDK (com.anythink): a rewarded-video placement: load fills (none for "nofill..."), show plays full screen, rewards at the end.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

import standin.ads.AdScreen;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdInfo info;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * The extras are ignored in this stub, so user ids or custom data meant for server-side reward
     * callbacks go nowhere, while the TopOn SDK passes them on with the load.
     */
    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdScreen.async(() -> {
            ready = !AdScreen.noFill(placementId);
            if (ready) {
                info = new ATAdInfo(placementId);
            }
            if (listener != null) {
                if (ready) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailed(AdError.noFill());
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ready, info);
    }

    public void show(Activity activity) {
        ATAdInfo adInfo = info;
        if (!ready || !AdScreen.showFull(activity, "TopOn 激励视频\n" + placementId + "\neCPM " + adInfo.getEcpm(), false, new AdScreen.Events() {
            @Override
            public void shown() {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayStart(adInfo);
                }
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayClicked(adInfo);
                }
            }

            @Override
            public void ended() {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayEnd(adInfo);
                }
                if (listener != null) {
                    listener.onReward(adInfo);
                }
            }

            @Override
            public void closed(boolean ended) {
                if (listener != null) {
                    listener.onRewardedVideoAdClosed(adInfo);
                }
            }
        })) {
            if (listener != null) {
                listener.onRewardedVideoAdPlayFailed(new AdError("4005", "ad not ready or no activity"), adInfo);
            }
            return;
        }
        ready = false;
    }
}
