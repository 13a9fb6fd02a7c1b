/*
 * Adapts the Klevin SDK interstitial ad to the AnyThink custom interstitial adapter contract.
 * loadCustomNetworkAd reads app_id and slot_id from the server extras and runs
 * XZQqGameHolder.doInit with the app id. On doFinish, startLoad requests one ad for the numeric
 * slot, and the load listener stores the returned ad and reports onAdCacheLoaded. show attaches
 * the interaction listener and plays the stored ad, and that ad's show, click, close and error
 * events are forwarded to mImpressListener. isAdReady checks the stored ad, so show must follow a
 * successful load, and destory drops the ad and both listener fields.
 */
package com.welteno.adapters.topon.adapter;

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
     * Set only by qqInterstitialAdListener.onAdLoaded and cleared by destory. isAdReady and show
     * both test it for null, and it stays set after show until destory runs.
     */
    private InterstitialAd mInterstitialAd;
    private String slotId;
    private String appId;

    @Override
    public void show(Activity activity) {
        if (null != this.mInterstitialAd) {
            // The interaction listener is attached here rather than at load, so impression events
            // go to mImpressListener as it stands when show runs. If no ad has loaded, show does
            // nothing and reports nothing.
            this.mInterstitialAd.setListener(this.interactionListener);
            this.mInterstitialAd.show();
        }

    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras,   Map<String, Object> localExtras) {
        // Both keys must be present. If either is missing, a load error with an empty code is
        // reported and no SDK call is made. The values are cast to String and kept so that
        // startLoad and getNetworkPlacementId can read them.
        if (serviceExtras.containsKey("app_id") && serviceExtras.containsKey("slot_id")) {
            appId = (String) serviceExtras.get("app_id");
            slotId = (String) serviceExtras.get("slot_id");
            XZQqGameHolder.doInit(appId, new XZIInitCallback() {
                @Override
                public void doFinish() {
                    startLoad();
                }

                @Override
                public void onError(String code, String msg) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(code, msg);
                    }
                }
            });
        } else {
            if (this.mLoadListener != null) {
                this.mLoadListener.onAdLoadError("", "app_id or slot_id is empty!");
            }
        }

    }

    private void startLoad(){
        InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
        // slot_id must be a decimal number. Long.valueOf turns "1234" into 1234L and throws
        // NumberFormatException for anything non-numeric, which happens only after init has
        // finished.
        builder.setAdCount(1).setPosId(Long.valueOf(slotId));
        InterstitialAd.load(builder.build(), this.qqInterstitialAdListener);
    }

    @Override
    public void destory() {
        if (null != this.mInterstitialAd) {
            this.mInterstitialAd.setListener(null);
            this.mInterstitialAd = null;
        }

        this.qqInterstitialAdListener = null;
        this.interactionListener = null;
    }

    @Override
    public String getNetworkPlacementId() {
        return this.slotId;
    }

    @Override
    public boolean isAdReady() {
        return null != this.mInterstitialAd;
    }

    @Override
    public String getNetworkName() {
        return "qqgame";
    }

    @Override
    public String getNetworkSDKVersion() {
        return "1.5.0.28";
    }


    InterstitialAd.InterstitialAdLoadListener qqInterstitialAdListener = new InterstitialAd.InterstitialAdLoadListener() {
        public void onAdLoadError(int code, String message) {
            if (mLoadListener != null) {
                // The SDK's int code is turned into a string for AnyThink, so error 2001 is
                // reported as "2001".
                mLoadListener.onAdLoadError(code + "", message);
            }

        }

        public void onAdLoaded(InterstitialAd interstitialAd) {
            // The ad is stored before onAdCacheLoaded, so isAdReady already returns true and a
            // show issued from inside that callback finds the ad.
            mInterstitialAd = interstitialAd;
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }

        }
    };
    private InterstitialAd.InterstitialAdListener interactionListener = new InterstitialAd.InterstitialAdListener() {
        public void onAdShow() {
            if (null != mImpressListener) {
                mImpressListener.onInterstitialAdShow();
            }

        }

        public void onAdClick() {
            if (null != mImpressListener) {
                mImpressListener.onInterstitialAdClicked();
            }

        }

        public void onAdClosed() {
            if (null != mImpressListener) {
                mImpressListener.onInterstitialAdClose();
            }

        }

        public void onAdError(int code, String message) {
            if (null != mImpressListener) {
                mImpressListener.onInterstitialAdVideoError(code + "", message);
            }

        }
    };

}
