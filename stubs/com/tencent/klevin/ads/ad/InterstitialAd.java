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
    private InterstitialAdListener listener;

    private InterstitialAd(long posId) {
        this.posId = posId;
    }

    public static void load(InterstitialAdRequest request, InterstitialAdLoadListener loadListener) {
        AdScreen.async(() -> {
            if (AdScreen.noFill(request.posId)) {
                loadListener.onAdLoadError(5400, "no ad");
            } else {
                loadListener.onAdLoaded(new InterstitialAd(request.posId));
            }
        });
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!AdScreen.showFull(null, "QQ小游戏 插屏\n" + posId, false, new AdScreen.Events() {
            @Override
            public void shown() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void ended() {
            }

            @Override
            public void closed(boolean ended) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        }) && listener != null) {
            listener.onAdError(3001, "no activity to show on");
        }
    }
}
