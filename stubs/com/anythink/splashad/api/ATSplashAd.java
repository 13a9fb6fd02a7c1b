// Stand-in for the TopOn SDK (com.anythink): a splash placement: load fills (none for "nofill..."), show counts down in the container, then dismisses.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import standin.ads.AdScreen;

public class ATSplashAd {
    private final String placementId;
    private final ATSplashAdListener listener;
    private ATAdInfo info;
    private boolean ready;

    /** requestInfo: a default network for the first request (not used by the stand-in). */
    public ATSplashAd(Context context, String placementId, Object requestInfo, ATSplashAdListener listener, int timeoutMs) {
        // The timeout is ignored here, so loads never time out, onAdLoadTimeout is never called
        // and onAdLoaded always gets false, while the TopOn SDK bounds the load by this timeout.
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        AdScreen.async(() -> {
            ready = !AdScreen.noFill(placementId);
            if (ready) {
                info = new ATAdInfo(placementId);
            }
            if (listener != null) {
                if (ready) {
                    listener.onAdLoaded(false);
                } else {
                    listener.onNoAdError(AdError.noFill());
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

    public void show(Activity activity, ViewGroup container) {
        if (!ready || container == null) {
            return;
        }
        ready = false;
        ATAdInfo adInfo = info;
        container.addView(new AdScreen(activity, "TopOn 开屏\n" + placementId, true, new AdScreen.Events() {
            @Override
            public void shown() {
                if (listener != null) {
                    listener.onAdShow(adInfo);
                }
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onAdClick(adInfo);
                }
            }

            @Override
            public void ended() {
            }

            @Override
            public void closed(boolean ended) {
                if (listener != null) {
                    listener.onAdDismiss(adInfo, null);
                }
            }
        }), new ViewGroup.LayoutParams(-1, -1));
    }
}
