/*
 * Show-side handle of one cached interstitial or full-video ad. show binds an event listener to
 * the cached adapter, turns each adapter event into the caller's callback with the matching
 * XZAdInfo, and destroys the handle after the close.
 */
package com.welteno.api.interstitial;

import android.app.Activity;

import com.welteno.adapters.XZCustomInterstitialAdapter;
import com.welteno.api.interstitial.loader.XZInterstitialExListener;
import com.welteno.base.XZShownAd;
import com.welteno.model.data.XZAdCacheInfo;
import com.welteno.model.data.XZErrorCode;

public class InterstitialAd extends XZShownAd {
    private XZInterstitialExListener mListener;

    public InterstitialAd(XZAdCacheInfo cache) {
        super(cache);
    }

    /**
     * Must be set before show; the event handlers call this listener without a null check.
     */
    public void setInteractionListener(XZInterstitialExListener listener) {
        mListener = listener;
    }

    /**
     * The cast requires the cached adapter to be an XZCustomInterstitialAdapter; otherwise it
     * throws ClassCastException.
     */
    public void show(Activity activity) {
        ((XZCustomInterstitialAdapter) mAdapter).internalShow(activity, new XZCustomInterstitialAdapter.EventListener() {
            @Override
            public void onInterstitialAdClicked() {
                mListener.onInterstitialAdClicked(clicked());
            }

            @Override
            public void onInterstitialAdClose() {
                mListener.onInterstitialAdClose(closed());
                // Teardown runs only after the caller's close callback returns.
                destroy();
            }

            @Override
            public void onInterstitialAdVideoStart() {
                mListener.onInterstitialAdVideoStart(shown());
            }

            @Override
            public void onInterstitialAdVideoEnd() {
                mListener.onInterstitialAdVideoEnd(info());
            }

            @Override
            public void onInterstitialAdVideoError(String code, String msg) {
                mListener.onInterstitialAdVideoError(XZErrorCode.getErrorCode(XZErrorCode.CODE_AD_PLAY_ERROR, code, msg));
            }

            @Override
            public void onInterstitialAdVideoPlayFailed() {
                // A play failure that carries no details is passed on as a play error with an
                // empty platform code and the message "play failed".
                onInterstitialAdVideoError("", "play failed");
            }
        });
    }
}
