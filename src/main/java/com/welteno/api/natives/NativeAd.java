/*
 * Show-side handle of one cached native ad. It links itself to the cached XZCustomNativeAd so that
 * ad's impression, click and dislike notices come back here. It renders the ad into an
 * XZNativeAdView through a renderer supplied by the caller, then passes those notices on to the
 * caller's listeners along with the container view.
 */
package com.welteno.api.natives;

import android.view.View;
import android.widget.FrameLayout;

import com.welteno.api.natives.loader.XZNativeDislikeListener;
import com.welteno.api.natives.loader.XZNativeEventExListener;
import com.welteno.base.XZShownAd;
import com.welteno.model.data.XZAdCacheInfo;
import com.welteno.model.data.XZAdInfo;

import java.util.List;

public class NativeAd extends XZShownAd {
    private final XZCustomNativeAd mAd;
    private XZNativeAdView mView;
    private XZNativeEventExListener mEventListener;
    private XZNativeDislikeListener mDislikeListener;

    public NativeAd(XZAdCacheInfo cache) {
        super(cache);
        // The cache's base ad must be an XZCustomNativeAd; the back link set next is how its
        // notify calls reach this object.
        mAd = (XZCustomNativeAd) cache.getBaseAd();
        mAd.mNativeAd = this;
    }

    public void setNativeEventListener(XZNativeEventExListener listener) {
        mEventListener = listener;
    }

    public void setDislikeCallbackListener(XZNativeDislikeListener listener) {
        mDislikeListener = listener;
    }

    public void renderAdView(XZNativeAdView view, XZNativeAdRenderer<XZCustomNativeAd> renderer) {
        mView = view;
        // The renderer is always called with network type 0.
        View adView = renderer.createView(view.getContext(), 0);
        view.addView(adView);
        renderer.renderAdView(adView, mAd);
    }

    public void prepare(XZNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams params) {
        mAd.prepare(view, clickViews, params);
    }

    public void destory() {
        destroy();
    }

    void onImpressed() {
        // shown() is called even when no event listener is set.
        XZAdInfo info = shown();
        if (mEventListener != null) {
            mEventListener.onAdImpressed(mView, info);
        }
    }

    void onClicked() {
        XZAdInfo info = clicked();
        if (mEventListener != null) {
            mEventListener.onAdClicked(mView, info);
        }
    }

    /**
     * A dislike passes info() rather than closed(), and does nothing when no dislike listener is
     * set.
     */
    void onDislike() {
        if (mDislikeListener != null) {
            mDislikeListener.onAdCloseButtonClick(mView, info());
        }
    }
}
