// Stand-in for the YLB ad SDK (com.wannuosili.sdk): a rewarded video: plays full screen, completes, verifies the reward, closes (closing early: no reward).
package com.wannuosili.sdk;

import android.app.Activity;

import standin.ads.AdScreen;

public class WNRewardVideoAd {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(WNRewardVideoAd ad);
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean success, int amount, String error);
    }

    private final String slotId;
    private InteractionListener l;

    WNRewardVideoAd(String slotId) { this.slotId = slotId; }

    public void setInteractionListener(InteractionListener listener) { l = listener; }

    public void showRewardVideoAd(Activity activity) {
        AdScreen.showFull(activity, "YLB 激励视频\n" + slotId, false, new AdScreen.Events() {
            public void shown() { if (l != null) l.onAdShow(); }
            public void clicked() { if (l != null) l.onAdClick(); }
            public void ended() {
                if (l != null) l.onVideoComplete();
                if (l != null) l.onRewardVerify(true, 1, "");
            }
            public void closed(boolean ended) { if (l != null) l.onAdClose(); }
        });
    }
}
