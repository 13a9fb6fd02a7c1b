// Stand-in for the Klevin (QQ game) ad SDK (com.tencent.klevin): a rewarded video: loads (no ad for a pos id of 0 or below), plays full screen, completes, rewards, closes; closing early skips.
package com.tencent.klevin.ads.ad;

import standin.ads.AdScreen;

public class RewardAd {
    public interface RewardAdLoadListener {
        void onAdLoaded(RewardAd ad);

        void onAdLoadError(int code, String msg);

        void onVideoPrepared(RewardAd ad);
    }

    public interface RewardAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onAdError(int code, String msg);

        void onAdSkip();

        void onVideoComplete();

        void onReward();
    }

    private final long posId;
    private RewardAdListener listener;

    private RewardAd(long posId) {
        this.posId = posId;
    }

    public static void load(RewardAdRequest request, RewardAdLoadListener loadListener) {
        AdScreen.async(() -> {
            if (AdScreen.noFill(request.posId)) {
                loadListener.onAdLoadError(5400, "no ad");
                return;
            }
            RewardAd ad = new RewardAd(request.posId);
            loadListener.onAdLoaded(ad);
            loadListener.onVideoPrepared(ad);
        });
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!AdScreen.showFull(null, "QQ小游戏 激励视频\n" + posId, false, new AdScreen.Events() {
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
                if (listener != null) {
                    listener.onVideoComplete();
                }
                if (listener != null) {
                    listener.onReward();
                }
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
