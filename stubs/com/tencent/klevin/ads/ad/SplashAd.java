// Stand-in for the Klevin (QQ game) ad SDK (com.tencent.klevin): a splash: loads in FILL_MS (no ad for a pos id of 0 or below; a fill slower than the request's wait time times out), shows full screen, counts down and closes; skip ends it early.
package com.tencent.klevin.ads.ad;

import standin.ads.AdScreen;

public class SplashAd {
    public interface SplashAdLoadListener {
        void onAdLoaded(SplashAd ad);

        void onTimeOut();

        void onAdLoadError(int code, String msg);
    }

    public interface SplashAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onAdSkip();

        void onAdError(int code, String msg);
    }

    public static long FILL_MS = 0;
    private final long posId;
    private SplashAdListener listener;

    private SplashAd(long posId) {
        this.posId = posId;
    }

    public static void load(SplashAdRequest request, SplashAdLoadListener loadListener) {
        if (FILL_MS > request.waitTime) {
            AdScreen.MAIN.postDelayed(loadListener::onTimeOut, request.waitTime);
            return;
        }
        AdScreen.MAIN.postDelayed(() -> {
            if (AdScreen.noFill(request.posId)) {
                loadListener.onAdLoadError(5400, "no ad");
            } else {
                loadListener.onAdLoaded(new SplashAd(request.posId));
            }
        }, FILL_MS);
    }

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!AdScreen.showFull(null, "QQ小游戏 开屏\n" + posId, true, new AdScreen.Events() {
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
                    if (ended) {
                        listener.onAdClosed();
                    } else {
                        listener.onAdSkip();
                    }
                }
            }
        }) && listener != null) {
            listener.onAdError(3001, "no activity to show on");
        }
    }
}
