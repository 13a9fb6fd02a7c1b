/*
 * Bridges the AnyThink splash adapter contract to the Tencent Klevin splash SDK.
 * loadCustomNetworkAd reads app_id and slot_id, initialises the SDK through XZQqGameHolder.doInit,
 * and then requests one splash with a wait time. loadListener stores the loaded ad and reports
 * success, a timeout or an error. show attaches splashAdListener and displays the ad, and the
 * isDismissed flag makes close, skip and show errors lead to at most one onSplashAdDismiss.
 * destory detaches the listener and drops the ad and both listener fields.
 */
package com.xz.ad.sdklibrary.adapter.qqgame;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;
import com.welteno.init.XZQqGameHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.Map;

public class QqGameSplashAdapter extends CustomSplashAdapter {

    private SplashAd mSplashAd;
    private String slotId;
    private String appId;
    /**
     * Guards the dismiss callback: the first of close, skip or error sets it, and any later event
     * returns early.
     */
    private boolean isDismissed;

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        // Nothing is displayed unless the load callback has stored an ad; the listener is attached
        // before show so that the first impression event is caught.
        if(mSplashAd != null){
            mSplashAd.setListener(splashAdListener);
            mSplashAd.show();
        }
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {

        // If either id is missing the load fails with an empty code before any SDK init.
        if (serverExtra.containsKey("app_id") && serverExtra.containsKey("slot_id")) {
            appId = (String) serverExtra.get("app_id");
            slotId = (String) serverExtra.get("slot_id");
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "app_id or slot_id is empty!");
            }
            return;
        }

        // Loading waits for doFinish, so the request is made only after this appId has been
        // initialised; init errors are forwarded unchanged.
        XZQqGameHolder.doInit(appId, new XZIInitCallback() {
            @Override
            public void doFinish() {
                startLoad();
            }

            @Override
            public void onError(String code,String msg) {
                if(mLoadListener != null){
                    mLoadListener.onAdLoadError(code,msg);
                }
            }
        });
    }

    private void startLoad(){
        SplashAdRequest.Builder builder = new SplashAdRequest.Builder();
        // Requests one ad for the slot parsed as a long, and passes a wait time of 5000 to the
        // SDK; if nothing arrives in time the SDK calls onTimeOut below.
        builder.setWaitTime(5000L).setAdCount(1).setPosId(Long.valueOf(slotId));
        SplashAdRequest splashAdRequest = builder.build();
        SplashAd.load(splashAdRequest, loadListener);
    }

    @Override
    public void destory() {
        if(mSplashAd != null){
            mSplashAd.setListener(null);
            mSplashAd = null;
        }

        loadListener = null;
        splashAdListener = null;
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return KlevinManager.getVersion();
    }

    @Override
    public boolean isAdReady() {
        return mSplashAd != null;
    }

    @Override
    public String getNetworkName() {
        return "qqgame";
    }


    private SplashAd.SplashAdLoadListener loadListener = new SplashAd.SplashAdLoadListener() {

        //广告数据加载回调
        @Override
        public void onAdLoaded(SplashAd splashAd) {

            mSplashAd = splashAd;
            if(mLoadListener != null){
                mLoadListener.onAdCacheLoaded();
            }
        }

        // A timeout is reported as a load error with the fixed code "1000", apart from SDK
        // failures, whose numeric codes are turned into strings with "" + code.
        @Override
        public void onTimeOut() {
            if(mLoadListener != null){
                mLoadListener.onAdLoadError("1000", "load timeout");
            }
        }

        //广告加载失败回调，包含错误码和message
        @Override
        public void onAdLoadError(int code, String msg) {
            if(mLoadListener != null){
                mLoadListener.onAdLoadError(""+code,msg);
            }
        }
    };

    private SplashAd.SplashAdListener splashAdListener = new SplashAd.SplashAdListener(){

        @Override
        public void onAdShow() {
            if(mImpressionListener != null){
                mImpressionListener.onSplashAdShow();
            }
        }

        @Override
        public void onAdClick() {
            if(mImpressionListener != null){
                mImpressionListener.onSplashAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            // The flag is checked and set before notifying, so when the SDK reports more than one
            // ending event AnyThink gets onSplashAdDismiss only once; e.g. a skip followed by a
            // close gives one dismiss.
            if(isDismissed)return;
            isDismissed = true;
            if(mImpressionListener != null){
                mImpressionListener.onSplashAdDismiss();
            }
        }

        @Override
        public void onAdError(int code, String msg) {
            // a failed show ends the splash as a close does
            onAdClosed();
        }

        @Override
        public void onAdSkip() {
            if(isDismissed)return;
            isDismissed = true;
            if(mImpressionListener != null){
                mImpressionListener.onSplashAdDismiss();
            }
        }
    };
}
