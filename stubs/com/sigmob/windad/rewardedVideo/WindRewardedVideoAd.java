// Stand-in for the Sigmob SDK (com.sigmob.windad): a rewarded video: loads (none for "nofill..."), plays full screen, closes with the reward outcome.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.Map;

import standin.ads.AdScreen;

public class WindRewardedVideoAd {
    private final String placementId;
    private WindRewardedVideoAdListener l;
    private boolean ready;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) { placementId = request.placementId; }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) { l = listener; }

    public void loadAd() {
        AdScreen.async(() -> {
            ready = !AdScreen.noFill(placementId);
            if (l == null) return;
            if (!ready) { l.onVideoAdLoadError(WindAdError.noFill(), placementId); return; }
            l.onVideoAdLoadSuccess(placementId);
            if (l != null) l.onVideoAdPreLoadSuccess(placementId);
        });
    }

    public boolean isReady() { return ready; }

    public void show(Activity activity, Map<String, Object> options) {
        if (!ready || !AdScreen.showFull(activity, "Sigmob 激励视频\n" + placementId, false, new AdScreen.Events() {
            public void shown() { if (l != null) l.onVideoAdPlayStart(placementId); }
            public void clicked() { if (l != null) l.onVideoAdClicked(placementId); }
            public void ended() { if (l != null) l.onVideoAdPlayEnd(placementId); }
            public void closed(boolean ended) { if (l != null) l.onVideoAdClosed(new WindRewardInfo(), placementId); }
        })) {
            if (l != null) l.onVideoAdPlayError(new WindAdError(600900, "ad not ready or no activity"), placementId);
            return;
        }
        ready = false;
    }
}
