// Stand-in for the TopOn SDK (com.anythink): an interstitial placement: load fills (none for "nofill..."), show plays full screen.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

import standin.ads.AdScreen;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener l;
    private ATAdInfo info;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) { this.placementId = placementId; }

    public void setLocalExtra(Map<String, Object> extra) {}

    public void setAdListener(ATInterstitialListener listener) { l = listener; }

    public void load() {
        AdScreen.async(() -> {
            ready = !AdScreen.noFill(placementId);
            if (ready) info = new ATAdInfo(placementId);
            if (l != null) { if (ready) l.onInterstitialAdLoaded(); else l.onInterstitialAdLoadFail(AdError.noFill()); }
        });
    }

    public boolean isAdReady() { return ready; }

    public ATAdStatusInfo checkAdStatus() { return new ATAdStatusInfo(ready, info); }

    public void show(Activity activity) {
        ATAdInfo i = info;
        if (!ready || !AdScreen.showFull(activity, "TopOn 插屏\n" + placementId + "\neCPM " + i.getEcpm(), false, new AdScreen.Events() {
            public void shown() {
                if (l != null) l.onInterstitialAdShow(i);
                if (l != null) l.onInterstitialAdVideoStart(i);
            }
            public void clicked() { if (l != null) l.onInterstitialAdClicked(i); }
            public void ended() { if (l != null) l.onInterstitialAdVideoEnd(i); }
            public void closed(boolean ended) { if (l != null) l.onInterstitialAdClose(i); }
        })) {
            if (l != null) l.onInterstitialAdVideoError(new AdError("4005", "ad not ready or no activity"));
            return;
        }
        ready = false;
    }
}
