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

    KsSplashScreenAd(long posId) { this.posId = posId; }

    public boolean isAdEnable() { return !used; }

    public View getView(Context context, SplashScreenAdInteractionListener l) {
        used = true;
        return new AdScreen(context, "快手 开屏\n" + posId, true, new AdScreen.Events() {
            public void shown() { if (l != null) l.onAdShowStart(); }
            public void clicked() { if (l != null) l.onAdClicked(); }
            public void ended() {}
            public void closed(boolean ended) { if (l == null) return; if (ended) l.onAdShowEnd(); else l.onSkippedAd(); }
        });
    }
}
