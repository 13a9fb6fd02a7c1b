// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a splash: its view counts down, then ends; skip ends it early.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.ads.AdScreen;

public class KsSplashScreenAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    private final long posId;
    private boolean used;

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return !used;
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        used = true;
        return new AdScreen(context, "快手 开屏\n" + posId, true, new AdScreen.Events() {
            @Override
            public void shown() {
                if (listener != null) {
                    listener.onAdShowStart();
                }
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void ended() {
            }

            @Override
            public void closed(boolean ended) {
                if (listener == null) {
                    return;
                }
                if (ended) {
                    listener.onAdShowEnd();
                } else {
                    listener.onSkippedAd();
                }
            }
        });
    }
}
