/*
 * Bridges the klevin SplashAd SDK to the XZCustomSplashAdapter contract. A load first runs
 * XZQqGameHolder.doInit with app_id, and only after doFinish does startLoad request one splash ad
 * for slot_id. The load listener stores the returned SplashAd in mSplashAd, which both isAdReady
 * and show depend on, and reports success or errors to mLoadListener. show attaches the display
 * listener just before showing, so impression, click, error and dismiss events reach
 * mImpressionListener. destory detaches and drops the ad and both listeners.
 */
package com.welteno.adapters.qqgame;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;
import com.welteno.adapters.XZCustomSplashAdapter;
import com.welteno.init.XZQqGameHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.Map;

public class XZQqgameSplashAdapter extends XZCustomSplashAdapter {

    /**
     * Both are read from serverExtra on each load; slotId is also returned as the placement id and
     * is parsed as a long for the request.
     */
    private String appId, slotId;
    private SplashAd mSplashAd;

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        // Without a loaded ad the call does nothing, and no error is reported to any listener.
        if (mSplashAd!=null){
            // The display listener is set here rather than at load time, so display callbacks only
            // begin once show is called.
            mSplashAd.setListener(splashAdListener);
            mSplashAd.show();
        }
    }
    private SplashAd.SplashAdLoadListener loadListener = new SplashAd.SplashAdLoadListener() {

        @Override
        public void onAdLoadError(int error, String message) {
            if (mLoadListener != null) {
                // The SDK's int code is turned into a string, so code 3 is reported as "3".
                mLoadListener.onAdLoadError(error+"", message);
            }
        }

        @Override
        public void onTimeOut() {
            if (mLoadListener != null) {
                // A timeout carries no SDK code, so the fixed code "1000" is reported instead.
                mLoadListener.onAdLoadError("1000", "load timeout");
            }
        }

        @Override
        public void onAdLoaded(SplashAd splashAd) {
            // Stored before notifying, so isAdReady already returns true inside onAdCacheLoaded.
            mSplashAd = splashAd;
            if (mLoadListener != null)
                mLoadListener.onAdCacheLoaded();
        }
    };

    // dismiss is reported only once, whether closed or skipped
    private boolean isDismissed;
    private SplashAd.SplashAdListener splashAdListener = new SplashAd.SplashAdListener() {
        @Override
        public void onAdShow() {
            if (mImpressionListener!=null){
                mImpressionListener.onSplashAdShow();
            }
        }

        @Override
        public void onAdError(int error, String msg) {
            if (mImpressionListener!=null){
                mImpressionListener.onShowAdError(error+"", msg);
            }
        }

        @Override
        public void onAdClick() {
            if (mImpressionListener!=null){
                mImpressionListener.onSplashAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            // The flag is never reset in this class, so one instance reports at most one dismiss
            // over its lifetime.
            if (isDismissed)
                return;
            isDismissed = true;
            if (mImpressionListener!=null){
                mImpressionListener.onSplashAdDismiss();
            }
        }

        @Override
        public void onAdSkip() {
            if (isDismissed)
                return;
            isDismissed = true;
            if (mImpressionListener!=null){
                mImpressionListener.onSplashAdDismiss();
            }
        }
    };

    @Override
    protected void innerLoadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Only key presence is checked here; a key mapped to null or to an empty string passes and
        // goes on to init.
        if (!serverExtra.containsKey("app_id") || !serverExtra.containsKey("slot_id")) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("","app_id or slot_id is empty!");
            }
            return;
        }
        appId = (String) serverExtra.get("app_id");
        slotId = (String) serverExtra.get("slot_id");
        // Loading waits on SDK init; an init error goes to mLoadListener and no ad request is
        // made.
        XZQqGameHolder.doInit(appId, new XZIInitCallback() {
            @Override
            public void doFinish() {
                startLoad();
            }

            @Override
            public void onError(String error, String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(error, message);
                }
            }
        });
    }

    private void startLoad() {
        SplashAdRequest.Builder builder = new SplashAdRequest.Builder();
        builder.setWaitTime(5000L)
                .setAdCount(1)//set 1 ad
                .setPosId(Long.valueOf(slotId));
        SplashAd.load(builder.build(), loadListener);
    }

    @Override
    public void destory() {
        if (mSplashAd != null) {
            // The listener is cleared before the reference is dropped, so later SDK callbacks no
            // longer reach splashAdListener.
            mSplashAd.setListener(null);
            mSplashAd = null;
        }
        loadListener = null;
        splashAdListener = null;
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
        return mSplashAd != null;
    }

    @Override
    public String getPlatformName() {
        return "qqgame";
    }


}
