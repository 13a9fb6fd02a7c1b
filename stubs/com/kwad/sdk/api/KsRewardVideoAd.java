// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a rewarded video: plays full screen, verifies the reward at the end, then the page closes.
package com.kwad.sdk.api;

import android.app.Activity;

import standin.ads.AdScreen;

public class KsRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playMs);

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int step);
    }

    private final long posId;
    private RewardAdInteractionListener listener;

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (!AdScreen.showFull(activity, "快手 激励视频\n" + posId, false, new AdScreen.Events() {
            @Override
            public void shown() {
                if (listener != null) {
                    listener.onVideoPlayStart();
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
                if (listener != null) {
                    listener.onVideoPlayEnd();
                }
                if (listener != null) {
                    listener.onRewardVerify();
                }
            }

            @Override
            public void closed(boolean ended) {
                if (listener != null) {
                    listener.onPageDismiss();
                }
            }
        }) && listener != null) {
            listener.onVideoPlayError(-1, 0);
        }
    }
}
