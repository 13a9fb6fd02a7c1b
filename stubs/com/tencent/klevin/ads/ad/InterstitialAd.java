// Stand-in for the Klevin (QQ game) ad SDK (com.tencent.klevin): an interstitial: loads (no ad for a pos id of 0 or below), shows full screen, closes.
package com.tencent.klevin.ads.ad;

import standin.ads.AdScreen;

public class InterstitialAd {
    public interface InterstitialAdLoadListener {
        void onAdLoaded(InterstitialAd ad);

        void onAdLoadError(int code, String msg);
    }

    public interface InterstitialAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onAdError(int code, String msg);
    }

    private final long posId;
    private InterstitialAdListener l;

    private InterstitialAd(long posId) { this.posId = posId; }

    public static void load(InterstitialAdRequest request, InterstitialAdLoadListener l) {
        AdScreen.async(() -> {
            if (AdScreen.noFill(request.posId)) l.onAdLoadError(5400, "no ad");
            else l.onAdLoaded(new InterstitialAd(request.posId));
        });
    }

    public void setListener(InterstitialAdListener listener) { l = listener; }

    public void show() {
        if (!AdScreen.showFull(null, "QQ小游戏 插屏\n" + posId, false, new AdScreen.Events() {
            public void shown() { if (l != null) l.onAdShow(); }
            public void clicked() { if (l != null) l.onAdClick(); }
            public void ended() {}
            public void closed(boolean ended) { if (l != null) l.onAdClosed(); }
        }) && l != null) l.onAdError(3001, "no activity to show on");
    }
}
