/*
 * Wraps one TopOn NativeAd as an express XZ native ad whose whole content is an ATNativeAdView
 * filled by XZTopOnNativeRender. The constructor registers the impression and click listener
 * immediately. renderExpressAd must run before getAdMediaView, which returns the rendered view.
 * Both prepare overloads only attach the dislike listener, and destroy detaches both listeners and
 * drops every reference.
 */
package com.welteno.adapters.topon;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.NativeAd;
import com.welteno.api.natives.XZCustomNativeAd;

import java.util.List;

public class XZTopOnNativeExpressAd extends XZCustomNativeAd {
    private Context mContext;
    private NativeAd mNativeAd;
    View mMediaView;
    private ATNativeAdView anyThinkNativeAdView;

    public XZTopOnNativeExpressAd(Context context, NativeAd nativeAd) {
        // The application context is stored, so the wrapper holds no Activity. The ad view and
        // renderer built in renderExpressAd use this same context.
        this.mContext = context.getApplicationContext();
        this.mNativeAd = nativeAd;
        bindListener();
    }

    @Override
    public void prepare(View rootView, FrameLayout.LayoutParams params) {
        // Dislike handling needs an Activity, so a null root view or one whose context is not an
        // Activity leaves the dislike callback unbound.
        if (rootView != null && rootView.getContext() instanceof Activity) {
            bindDislike((Activity) rootView.getContext());
        }
    }

    protected void renderExpressAd() {
        anyThinkNativeAdView = new ATNativeAdView(mContext);
        XZTopOnNativeRender render = new XZTopOnNativeRender(mContext);
        // The renderer fills its click list while the ad view is rendered, so prepare receives the
        // views that this rendering produced.
        mNativeAd.renderAdView(anyThinkNativeAdView, render);
        mNativeAd.prepare(anyThinkNativeAdView, render.getClickView(), null);
    }

    @Override
    public void prepare(View rootView, List<View> clickViewList, FrameLayout.LayoutParams params) {
        if (rootView != null && rootView.getContext() instanceof Activity) {
            bindDislike((Activity) rootView.getContext());
        }
    }

    private void bindDislike(Activity context) {
        mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                                                 @Override
                                                 public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                                                     // A tap on the SDK's close button is reported to the
                                                     // caller as a dislike.
                                                     notifyAdDislikeClick();
                                                 }
                                             }
        );
    }

    private void bindListener() {
        mNativeAd.setNativeEventListener(new ATNativeEventListener() {

            @Override
            public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                notifyAdImpression();
            }

            @Override
            public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                notifyAdClicked();
            }

            @Override
            public void onAdVideoStart(ATNativeAdView atNativeAdView) {

            }

            @Override
            public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {

            }
        });
    }

    @Override
    public void clear(View container) {
        super.clear(container);
    }

    @Override
    public View getAdMediaView(Object... params) {
        try {
            // The view is cached on the first call, so it is whatever renderExpressAd built.
            // Before rendering it stays null, and the next call tries again.
            if (null == mMediaView && mNativeAd != null) {
                mMediaView = anyThinkNativeAdView;
            }
            return mMediaView;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Both listeners are cleared before the ad is dropped, so SDK events after destroy no
        // longer call the notify methods.
        if (mNativeAd != null) {
            mNativeAd.setNativeEventListener(null);
            mNativeAd.setDislikeCallbackListener(null);
            mNativeAd=null;
        }
        mContext = null;
        mMediaView = null;
        anyThinkNativeAdView = null;
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }
}
