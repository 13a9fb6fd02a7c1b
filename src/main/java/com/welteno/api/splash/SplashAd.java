/*
 * Show-side handle of one cached splash ad. show renders through the cached splash adapter into
 * the caller's container and forwards show, click, dismiss and error events to the caller's
 * listener. The handle destroys itself after the dismiss.
 */
package com.welteno.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.welteno.adapters.XZCustomSplashAdapter;
import com.welteno.api.splash.loader.XZSplashAdListener;
import com.welteno.base.XZShownAd;
import com.welteno.interfaces.XZIAdShowInContainer;
import com.welteno.model.data.XZAdCacheInfo;
import com.welteno.model.data.XZErrorCode;

public class SplashAd extends XZShownAd implements XZIAdShowInContainer {
    private XZSplashAdListener mListener;

    public SplashAd(XZAdCacheInfo cache) {
        super(cache);
    }

    public void setInteractionListener(XZSplashAdListener listener) {
        mListener = listener;
    }

    /**
     * Needs the listener set first and a cached XZCustomSplashAdapter; otherwise the handlers or
     * the cast throw.
     */
    @Override
    public void show(Activity activity, ViewGroup container) {
        ((XZCustomSplashAdapter) mAdapter).internalShow(activity, container, new XZCustomSplashAdapter.EventListener() {
            @Override
            public void onSplashAdShow() {
                mListener.onAdShow(shown());
            }

            @Override
            public void onSplashAdClicked() {
                mListener.onAdClick(clicked());
            }

            @Override
            public void onSplashAdDismiss() {
                // No eye ad is ever offered, so the second argument is always null.
                mListener.onAdDismiss(closed(), null);
                destroy();
            }

            @Override
            public void onShowAdError(String code, String msg) {
                mListener.onShowAdError(XZErrorCode.getErrorCode(XZErrorCode.CODE_AD_PLAY_ERROR, code, msg), info());
            }
        });
    }
}
