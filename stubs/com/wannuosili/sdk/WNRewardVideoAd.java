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
    private InteractionListener listener;

    WNRewardVideoAd(String slotId) {
        this.slotId = slotId;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        AdScreen.showFull(activity, "YLB 激励视频\n" + slotId, false, new AdScreen.Events() {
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
                    listener.onRewardVerify(true, 1, "");
                }
            }

            @Override
            public void closed(boolean ended) {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }
}
