/*
 * Bridges the AnyThink interstitial adapter contract to the Tencent Klevin interstitial SDK. A
 * load reads the app and slot ids from serverExtra, waits for XZQqGameHolder.doInit to finish, and
 * then requests one ad. The load listener keeps the returned ad in mInterstitialAd and reports it
 * as cached. show attaches the interaction listener and plays that ad, which forwards show, click,
 * close and error events to mImpressListener. destory detaches and drops the ad and both listener
 * fields, so isAdReady turns false.
 */
package com.xz.ad.sdklibrary.adapter.qqgame;

import android.app.Activity;
import android.content.Context;

import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.welteno.init.XZQqGameHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.Map;

public class QqGameInterstitialAdapter extends CustomInterstitialAdapter {

    /**
     * Set only by the load callback; show and isAdReady both test whether it is non-null.
     */
    private InterstitialAd mInterstitialAd;
    private String slotId;
    private String appId;


    @Override
    public void loadCustomNetworkAd(Context context,  Map<String, Object> serverExtra,  Map<String, Object> localExtra) {

        // Both keys must be present; if one is missing the load fails at once with an empty code
        // and init is never started. A value that is not a String fails the cast with
        // ClassCastException.
        if (serverExtra.containsKey("app_id") && serverExtra.containsKey("slot_id")) {
            appId = (String) serverExtra.get("app_id");
            slotId = (String) serverExtra.get("slot_id");
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "app_id or slot_id is empty!");
            }
            return;
        }

        // The ad request is issued only from doFinish, so loading waits until the SDK is
        // initialised with this appId; an init error goes straight to the load listener.
        XZQqGameHolder.doInit(appId, new XZIInitCallback() {
            @Override
            public void doFinish() {
                startLoad();
            }

            @Override
            public void onError(String code, String msg) {
                if(mLoadListener != null){
                    mLoadListener.onAdLoadError(code,msg);
                }
            }
        });
    }

    private void startLoad(){
        InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
        // The slot id must parse as a decimal long, so "1234" gives position 1234, while a
        // non-numeric value makes Long.valueOf throw NumberFormatException; one ad is requested.
        builder.setAdCount(1).setPosId(Long.valueOf(slotId));
        InterstitialAdRequest interAdRequest = builder.build();
        InterstitialAd.load(interAdRequest,qqInterstitialAdListener);
    }

    @Override
    public void show(Activity activity) {
        if(mInterstitialAd != null){
            // The interaction listener is attached only here, at show time, so impression
            // callbacks reach mImpressListener only for an ad that was shown.
            mInterstitialAd.setListener(interactionListener);
            mInterstitialAd.show();
        }
    }

    @Override
    public void destory() {
        if(mInterstitialAd != null){
            // Detaching the listener first stops the SDK from calling back into this adapter after
            // it is destroyed.
            mInterstitialAd.setListener(null);
            mInterstitialAd = null;
        }

        qqInterstitialAdListener = null;
        interactionListener  = null;
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return "1.5.0.28";
    }

    @Override
    public boolean isAdReady() {
        return mInterstitialAd != null;
    }

    @Override
    public String getNetworkName() {
        return "qqgame";
    }

    /**
     * Load results arrive here, and integer SDK error codes are turned into strings because the
     * AnyThink listener takes a String code, e.g. 2001 becomes "2001".
     */
    InterstitialAd.InterstitialAdLoadListener qqInterstitialAdListener = new InterstitialAd.InterstitialAdLoadListener() {
        @Override
        public void onAdLoadError(int code, String msg) {
            if(mLoadListener != null){
                mLoadListener.onAdLoadError(String.valueOf(code),msg);
            }
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            mInterstitialAd = interstitialAd;
            if(mLoadListener != null){
                mLoadListener.onAdCacheLoaded();
            }
        }
    };

    /**
     * Maps each Klevin playback event to the matching AnyThink interstitial callback, and reports
     * a playback error as a video error with its code as a string.
     */
    private InterstitialAd.InterstitialAdListener interactionListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onAdShow() {
            if(mImpressListener != null){
                mImpressListener.onInterstitialAdShow();
            }
        }

        @Override
        public void onAdClick() {
            if(mImpressListener != null){
                mImpressListener.onInterstitialAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if(mImpressListener != null){
                mImpressListener.onInterstitialAdClose();
            }
        }

        @Override
        public void onAdError(int error,String msg) {
            if(mImpressListener!=null){
                mImpressListener.onInterstitialAdVideoError(String.valueOf(error),msg);
            }
        }
    };
}
