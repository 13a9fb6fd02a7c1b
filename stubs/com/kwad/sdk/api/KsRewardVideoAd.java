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
    private RewardAdInteractionListener l;

    KsRewardVideoAd(long posId) { this.posId = posId; }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { l = listener; }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (!AdScreen.showFull(activity, "快手 激励视频\n" + posId, false, new AdScreen.Events() {
            public void shown() { if (l != null) l.onVideoPlayStart(); }
            public void clicked() { if (l != null) l.onAdClicked(); }
            public void ended() {
                if (l != null) l.onVideoPlayEnd();
                if (l != null) l.onRewardVerify();
            }
            public void closed(boolean ended) { if (l != null) l.onPageDismiss(); }
        }) && l != null) l.onVideoPlayError(-1, 0);
    }
}
