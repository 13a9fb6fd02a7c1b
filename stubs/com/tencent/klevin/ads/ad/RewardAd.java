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
    private RewardAdListener l;

    private RewardAd(long posId) { this.posId = posId; }

    public static void load(RewardAdRequest request, RewardAdLoadListener l) {
        AdScreen.async(() -> {
            if (AdScreen.noFill(request.posId)) { l.onAdLoadError(5400, "no ad"); return; }
            RewardAd ad = new RewardAd(request.posId);
            l.onAdLoaded(ad);
            l.onVideoPrepared(ad);
        });
    }

    public void setListener(RewardAdListener listener) { l = listener; }

    public void show() {
        if (!AdScreen.showFull(null, "QQ小游戏 激励视频\n" + posId, false, new AdScreen.Events() {
            public void shown() { if (l != null) l.onAdShow(); }
            public void clicked() { if (l != null) l.onAdClick(); }
            public void ended() {
                if (l != null) l.onVideoComplete();
                if (l != null) l.onReward();
            }
            public void closed(boolean ended) { if (l != null) { if (ended) l.onAdClosed(); else l.onAdSkip(); } }
        }) && l != null) l.onAdError(3001, "no activity to show on");
    }
}
