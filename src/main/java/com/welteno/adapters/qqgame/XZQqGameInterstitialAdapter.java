/*
 * Adapts the klevin InterstitialAd API to XZCustomInterstitialAdapter. Loading checks for app_id
 * and slot_id, initializes through XZQqGameHolder.doInit, then requests one ad. The load callback
 * stores that ad and tells mLoadListener it is cached. show attaches interactionListener and
 * displays the ad, passing show, click, error and close events on to mImpressListener. destory
 * detaches that listener and clears the ad and both listener fields.
 */
package com.welteno.adapters.qqgame;

import android.app.Activity;
import android.content.Context;

import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.welteno.adapters.XZCustomInterstitialAdapter;
import com.welteno.init.XZQqGameHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.Map;

public class XZQqGameInterstitialAdapter extends XZCustomInterstitialAdapter {

    /**
     * Held from a successful load until destory; isAdReady and show both test it for null.
     */
    private InterstitialAd mInterstitialAd;
    private String slotId;
    private String appId;
    @Override
    public void show(Activity activity) {
        // Unlike the splash adapter, a missing ad here is reported as a play failure rather than
        // silently ignored.
        if(mInterstitialAd != null){
            mInterstitialAd.setListener(interactionListener);
            mInterstitialAd.show();
        }else {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoPlayFailed();
            }
        }
    }

    @Override
    protected void innerLoadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        // The keys only have to be present; their values are not checked for emptiness here.
        if(!serverExtra.containsKey("app_id") || !serverExtra.containsKey("slot_id")){
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "app_id or slot_id is empty!");
            }
            return;
        }
        appId = (String) serverExtra.get("app_id");
        slotId = (String) serverExtra.get("slot_id");
        // Unlike the KsAdSDK holder, this init takes no Context; loading starts only from
        // doFinish.
        XZQqGameHolder.doInit(appId, new XZIInitCallback() {
            @Override
            public void doFinish() {
                startLoad();
            }

            @Override
            public void onError(String errorCode, String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(errorCode, message);
                }
            }
        });
    }

    private void startLoad() {
        InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
        // Requests exactly one ad at the placement parsed from slotId, which must be a decimal
        // long or Long.valueOf throws NumberFormatException.
        builder.setAdCount(1).setPosId(Long.valueOf(slotId));
        InterstitialAd.load(builder.build(), qqInterstitialAdListener);
    }

    /**
     * Package-private load callback; each later successful load replaces the held ad.
     */
    InterstitialAd.InterstitialAdLoadListener qqInterstitialAdListener = new InterstitialAd.InterstitialAdLoadListener() {
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            // The ad is stored before the notification, so isAdReady is already true when
            // onAdCacheLoaded runs.
            mInterstitialAd = ad;
            if(mLoadListener != null){
                mLoadListener.onAdCacheLoaded();
            }
        }

        @Override
        public void onAdLoadError(int errCode, String msg) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(String.valueOf(errCode), msg);
            }
        }
    };

    @Override
    public void destory() {
        if(mInterstitialAd != null){
            mInterstitialAd.setListener(null);
            mInterstitialAd = null;
        }
        this.qqInterstitialAdListener = null;
        this.interactionListener=null;
    }

    @Override
    public String getPlatformName() {
        return "qqgame";
    }

    @Override
    public String getPlatformPlacementId() {
        return slotId;
    }

    @Override
    public String getPlatformSDKVersion() {
        return XZQqGameHolder.sdkVersion();
    }

    @Override
    public boolean isAdReady() {
        return mInterstitialAd != null;
    }

    /**
     * onAdShow maps to onInterstitialAdVideoStart, and errors keep the SDK code, turned into a
     * string with String.valueOf.
     */
    private InterstitialAd.InterstitialAdListener interactionListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onAdShow() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoStart();
            }
        }

        @Override
        public void onAdClick() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClicked();
            }
        }

        @Override
        public void onAdError(int errCode, String msg) {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoError(String.valueOf(errCode), msg);
            }
        }

        @Override
        public void onAdClosed() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClose();
            }
        }
    };
}
