/*
 * Base for splash adapters that draw into a container supplied by the caller and report show,
 * click, dismiss and error events on the listener given at show time.
 */
package com.welteno.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.welteno.base.XZAdBaseAdapter;

public abstract class XZCustomSplashAdapter extends XZAdBaseAdapter {
    public interface EventListener {
        void onSplashAdShow();

        void onSplashAdClicked();

        void onSplashAdDismiss();

        void onShowAdError(String code, String msg);
    }

    protected EventListener mImpressionListener;

    /**
     * Stores the listener before show, so callbacks raised inside show reach it.
     */
    public final void internalShow(Activity activity, ViewGroup container, EventListener listener) {
        mImpressionListener = listener;
        show(activity, container);
    }

    public abstract void show(Activity activity, ViewGroup container);

    @Override
    public void clearImpressionListener() {
        mImpressionListener = null;
    }
}
