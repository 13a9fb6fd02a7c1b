// Stand-in for the Sigmob SDK (com.sigmob.windad): an interstitial: loads (none for "nofill..."), plays full screen, closes.
package com.sigmob.windad.interstitial;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.Map;

import standin.ads.AdScreen;

public class WindInterstitialAd {
    private final String placementId;
    private WindInterstitialAdListener listener;
    private boolean ready;

    public WindInterstitialAd(Activity activity, WindInterstitialAdRequest request) {
        placementId = request.placementId;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Makes no network request: fill is decided by AdScreen.noFill(placementId), and success is
     * followed at once by the preload event, where the Sigmob SDK fetches the ad from its servers.
     */
    public void loadAd() {
        AdScreen.async(() -> {
            ready = !AdScreen.noFill(placementId);
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onInterstitialAdLoadError(WindAdError.noFill(), placementId);
                return;
            }
            listener.onInterstitialAdLoadSuccess(placementId);
            if (listener != null) {
                listener.onInterstitialAdPreLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The options map is ignored here, unlike in the Sigmob SDK.
     */
    public void show(Activity activity, Map<String, Object> options) {
        if (!ready || !AdScreen.showFull(activity, "Sigmob 插屏\n" + placementId, false, new AdScreen.Events() {
            @Override
            public void shown() {
                if (listener != null) {
                    listener.onInterstitialAdPlayStart(placementId);
                }
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onInterstitialAdClicked(placementId);
                }
            }

            @Override
            public void ended() {
                if (listener != null) {
                    listener.onInterstitialAdPlayEnd(placementId);
                }
            }

            @Override
            public void closed(boolean ended) {
                if (listener != null) {
                    listener.onInterstitialAdClosed(placementId);
                }
            }
        })) {
            if (listener != null) {
                listener.onInterstitialAdPlayError(new WindAdError(600900, "ad not ready or no activity"), placementId);
            }
            return;
        }
        ready = false;
    }
}
