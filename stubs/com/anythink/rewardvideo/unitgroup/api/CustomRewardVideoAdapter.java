// Stand-in for the TopOn SDK (com.anythink): base of a custom-network rewarded-video adapter.
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomRewardVideoAdapter extends ATBaseAdAdapter {
    public interface CustomRewardedVideoEventListener {
        void onRewardedVideoAdPlayStart();

        void onRewardedVideoAdPlayEnd();

        void onRewardedVideoAdPlayFailed(String code, String message);

        void onRewardedVideoAdClosed();

        void onRewardedVideoAdPlayClicked();

        void onReward();
    }

    protected CustomRewardedVideoEventListener mImpressionListener;

    public abstract void show(Activity activity);

    /** TopOn's part: keeps the listener of the play events, then asks the adapter to show. */
    public final void internalShow(Activity activity, CustomRewardedVideoEventListener listener) {
        mImpressionListener = listener;
        show(activity);
    }
}
