/*
 * Base of the native ads an adapter delivers. Platform code calls the notify methods, which reach
 * the NativeAd bound through mNativeAd. They do nothing while no NativeAd is bound, or after
 * destroy.
 */
package com.welteno.api.natives;

import android.view.View;
import android.widget.FrameLayout;

import com.welteno.base.XZNativeBaseAd;

import java.util.List;

/**
 * A native ad an adapter delivers; its notify* events reach the listeners of the NativeAd that
 * shows it.
 */
public abstract class XZCustomNativeAd extends XZNativeBaseAd {
    /**
     * Package-private back link, set by the NativeAd constructor.
     */
    NativeAd mNativeAd;

    public abstract View getAdMediaView(Object... params);

    public abstract boolean isNativeExpress();

    /**
     * Both prepare overloads and clear do nothing unless a subclass overrides them.
     */
    public void prepare(View root, FrameLayout.LayoutParams params) {
    }

    public void prepare(View root, List<View> clickViews, FrameLayout.LayoutParams params) {
    }

    public void clear(View view) {
    }

    protected void notifyAdImpression() {
        if (mNativeAd != null) {
            mNativeAd.onImpressed();
        }
    }

    protected void notifyAdClicked() {
        if (mNativeAd != null) {
            mNativeAd.onClicked();
        }
    }

    protected void notifyAdDislikeClick() {
        if (mNativeAd != null) {
            mNativeAd.onDislike();
        }
    }

    @Override
    public void destroy() {
        mNativeAd = null;
    }
}
