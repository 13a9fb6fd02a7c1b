/*
 * Base for adapters that show full-screen ads: the caller passes an event listener at show time,
 * the adapter reports playback events on it, and clearImpressionListener drops it.
 */
package com.welteno.adapters;

import android.app.Activity;

import com.welteno.base.XZAdBaseAdapter;

/**
 * Used for both "instl" and "fullvideo" slots.
 */
public abstract class XZCustomInterstitialAdapter extends XZAdBaseAdapter {
    public interface EventListener {
        void onInterstitialAdClicked();

        void onInterstitialAdClose();

        void onInterstitialAdVideoStart();

        void onInterstitialAdVideoEnd();

        void onInterstitialAdVideoError(String code, String msg);

        void onInterstitialAdVideoPlayFailed();
    }

    protected EventListener mImpressListener;

    /**
     * Stores the listener before show, so events fired during show already find it; final so
     * subclasses cannot skip this step.
     */
    public final void internalShow(Activity activity, EventListener listener) {
        mImpressListener = listener;
        show(activity);
    }

    public abstract void show(Activity activity);

    @Override
    public void clearImpressionListener() {
        mImpressListener = null;
    }
}
