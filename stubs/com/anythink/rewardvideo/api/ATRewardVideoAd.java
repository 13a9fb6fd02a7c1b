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
    private ATRewardVideoListener l;
    private ATAdInfo info;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) { this.placementId = placementId; }

    public void setLocalExtra(Map<String, Object> extra) {}

    public void setAdListener(ATRewardVideoListener listener) { l = listener; }

    public void load() {
        AdScreen.async(() -> {
            ready = !AdScreen.noFill(placementId);
            if (ready) info = new ATAdInfo(placementId);
            if (l != null) { if (ready) l.onRewardedVideoAdLoaded(); else l.onRewardedVideoAdFailed(AdError.noFill()); }
        });
    }

    public boolean isAdReady() { return ready; }

    public ATAdStatusInfo checkAdStatus() { return new ATAdStatusInfo(ready, info); }

    public void show(Activity activity) {
        ATAdInfo i = info;
        if (!ready || !AdScreen.showFull(activity, "TopOn 激励视频\n" + placementId + "\neCPM " + i.getEcpm(), false, new AdScreen.Events() {
            public void shown() { if (l != null) l.onRewardedVideoAdPlayStart(i); }
            public void clicked() { if (l != null) l.onRewardedVideoAdPlayClicked(i); }
            public void ended() {
                if (l != null) l.onRewardedVideoAdPlayEnd(i);
                if (l != null) l.onReward(i);
            }
            public void closed(boolean ended) { if (l != null) l.onRewardedVideoAdClosed(i); }
        })) {
            if (l != null) l.onRewardedVideoAdPlayFailed(new AdError("4005", "ad not ready or no activity"), i);
            return;
        }
        ready = false;
    }
}
