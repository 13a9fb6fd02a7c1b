// Stand-in for the Sigmob SDK (com.sigmob.windad): a rewarded video: loads (none for "nofill..."), plays full screen, closes with the reward outcome.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.Map;

import standin.ads.AdScreen;

public class WindRewardedVideoAd {
    private final String placementId;
    private WindRewardedVideoAdListener listener;
    private boolean ready;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        placementId = request.placementId;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Makes no network request: fill is decided by AdScreen.noFill(placementId), where the Sigmob
     * SDK fetches the video from its servers.
     */
    public void loadAd() {
        AdScreen.async(() -> {
            ready = !AdScreen.noFill(placementId);
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onVideoAdLoadError(WindAdError.noFill(), placementId);
                return;
            }
            listener.onVideoAdLoadSuccess(placementId);
            if (listener != null) {
                listener.onVideoAdPreLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, Map<String, Object> options) {
        if (!ready || !AdScreen.showFull(activity, "Sigmob 激励视频\n" + placementId, false, new AdScreen.Events() {
            @Override
            public void shown() {
                if (listener != null) {
                    listener.onVideoAdPlayStart(placementId);
                }
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onVideoAdClicked(placementId);
                }
            }

            @Override
            public void ended() {
                if (listener != null) {
                    listener.onVideoAdPlayEnd(placementId);
                }
            }

            // The reward info is empty here whether or not play ended, while the Sigmob SDK's
            // WindRewardInfo tells whether the reward was earned.
            @Override
            public void closed(boolean ended) {
                if (listener != null) {
                    listener.onVideoAdClosed(new WindRewardInfo(), placementId);
                }
            }
        })) {
            if (listener != null) {
                listener.onVideoAdPlayError(new WindAdError(600900, "ad not ready or no activity"), placementId);
            }
            return;
        }
        ready = false;
    }
}
