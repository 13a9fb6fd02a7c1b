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
    private ATInterstitialListener listener;
    private ATAdInfo info;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * The extras are ignored in this stub, while the TopOn SDK keeps them and hands them to the
     * networks on the next load.
     */
    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void setAdListener(ATInterstitialListener listener) {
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
                    listener.onInterstitialAdLoaded();
                } else {
                    listener.onInterstitialAdLoadFail(AdError.noFill());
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
        if (!ready || !AdScreen.showFull(activity, "TopOn 插屏\n" + placementId + "\neCPM " + adInfo.getEcpm(), false, new AdScreen.Events() {
            @Override
            public void shown() {
                if (listener != null) {
                    listener.onInterstitialAdShow(adInfo);
                }
                if (listener != null) {
                    listener.onInterstitialAdVideoStart(adInfo);
                }
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onInterstitialAdClicked(adInfo);
                }
            }

            @Override
            public void ended() {
                if (listener != null) {
                    listener.onInterstitialAdVideoEnd(adInfo);
                }
            }

            @Override
            public void closed(boolean ended) {
                if (listener != null) {
                    listener.onInterstitialAdClose(adInfo);
                }
            }
        })) {
            if (listener != null) {
                listener.onInterstitialAdVideoError(new AdError("4005", "ad not ready or no activity"));
            }
            return;
        }
        ready = false;
    }
}
