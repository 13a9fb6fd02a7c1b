/*
 * Base for reward-video adapters: the listener passed at show time gets playback, click, close and
 * reward events until clearImpressionListener drops it.
 */
package com.welteno.adapters;

import android.app.Activity;

import com.welteno.base.XZAdBaseAdapter;

public abstract class XZCustomRewardVideoAdapter extends XZAdBaseAdapter {
    public interface EventListener {
        void onRewardedVideoAdPlayStart();

        void onRewardedVideoAdPlayEnd();

        void onRewardedVideoAdPlayFailed(String code, String msg);

        void onRewardedVideoAdClosed();

        void onRewardedVideoAdPlayClicked();

        void onReward();
    }

    protected EventListener mImpressionListener;

    /**
     * The listener is set first, so an event raised while show runs still reaches it.
     */
    public final void internalShow(Activity activity, EventListener listener) {
        mImpressionListener = listener;
        show(activity);
    }

    public abstract void show(Activity activity);

    @Override
    public void clearImpressionListener() {
        mImpressionListener = null;
    }
}
