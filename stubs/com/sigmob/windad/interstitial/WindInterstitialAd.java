// Stand-in for the Sigmob SDK (com.sigmob.windad): an interstitial: loads (none for "nofill..."), plays full screen, closes.
package com.sigmob.windad.interstitial;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.Map;

import standin.ads.AdScreen;

public class WindInterstitialAd {
    private final String placementId;
    private WindInterstitialAdListener l;
    private boolean ready;

    public WindInterstitialAd(Activity activity, WindInterstitialAdRequest request) { placementId = request.placementId; }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) { l = listener; }

    public void loadAd() {
        AdScreen.async(() -> {
            ready = !AdScreen.noFill(placementId);
            if (l == null) return;
            if (!ready) { l.onInterstitialAdLoadError(WindAdError.noFill(), placementId); return; }
            l.onInterstitialAdLoadSuccess(placementId);
            if (l != null) l.onInterstitialAdPreLoadSuccess(placementId);
        });
    }

    public boolean isReady() { return ready; }

    public void show(Activity activity, Map<String, Object> options) {
        if (!ready || !AdScreen.showFull(activity, "Sigmob 插屏\n" + placementId, false, new AdScreen.Events() {
            public void shown() { if (l != null) l.onInterstitialAdPlayStart(placementId); }
            public void clicked() { if (l != null) l.onInterstitialAdClicked(placementId); }
            public void ended() { if (l != null) l.onInterstitialAdPlayEnd(placementId); }
            public void closed(boolean ended) { if (l != null) l.onInterstitialAdClosed(placementId); }
        })) {
            if (l != null) l.onInterstitialAdPlayError(new WindAdError(600900, "ad not ready or no activity"), placementId);
            return;
        }
        ready = false;
    }
}
