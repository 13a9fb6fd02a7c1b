/*
 * Wraps one rendered express view as a custom native ad. Events for that view become impression,
 * click and dislike notices, the view serves as the media view, and destroy tears the view down.
 */
package com.welteno.adapters.ylh;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.welteno.api.natives.XZCustomNativeAd;

/**
 * One rendered YLH express view. The adapter sends every view's events to every wrapper, so each
 * one keeps only those of its own view.
 */
public class XZYlhNativeExpressAd extends XZCustomNativeAd {
    private NativeExpressADView mView;
    private final boolean mIsExpress;

    /**
     * Only the view and the express flag are kept; context and slotId are unused.
     */
    public XZYlhNativeExpressAd(Context context, String slotId, NativeExpressADView view, boolean isExpress) {
        mView = view;
        mIsExpress = isExpress;
    }

    public void onADExposure(NativeExpressADView view) {
        if (view == mView) {
            notifyAdImpression();
        }
    }

    public void onADClicked(NativeExpressADView view) {
        if (view == mView) {
            notifyAdClicked();
        }
    }

    /**
     * A close of the view is reported as a dislike.
     */
    public void onADClosed(NativeExpressADView view) {
        if (view == mView) {
            notifyAdDislikeClick();
        }
    }

    @Override
    public View getAdMediaView(Object... params) {
        return mView;
    }

    @Override
    public boolean isNativeExpress() {
        return mIsExpress;
    }

    /**
     * The view is nulled after its own destroy, so a repeated call skips it and later events match
     * no view.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mView != null) {
            mView.destroy();
            mView = null;
        }
    }
}
