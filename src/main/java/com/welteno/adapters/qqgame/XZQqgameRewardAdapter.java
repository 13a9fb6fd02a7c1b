/*
 * Adapts the klevin RewardAd API to XZCustomRewardVideoAdapter. A load checks that app_id and
 * slot_id are present, initializes through XZQqGameHolder.doInit, then requests one unmuted
 * rewarded ad. The load callback logs, keeps the ad and reports the result to mLoadListener. show
 * attaches interactionListener before showing, so show, click, error, reward, close, skip and
 * completion events become mImpressionListener calls. destory detaches that listener and clears
 * the ad and both listener fields.
 */
package com.welteno.adapters.qqgame;

import android.app.Activity;
import android.content.Context;

import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.welteno.adapters.XZCustomRewardVideoAdapter;
import com.welteno.init.XZQqGameHolder;
import com.welteno.interfaces.XZIInitCallback;
import com.welteno.model.WELTENO;

import java.util.Map;

public class XZQqgameRewardAdapter extends XZCustomRewardVideoAdapter {

    private static final String TAG = "XZQqgameRewardAdapter";

    private RewardAd mRewardAd;
    /**
     * Initialized to empty strings rather than null, so getPlatformPlacementId returns a non-null
     * value before the first load.
     */
    private String slotId="";
    private String appId="";
    @Override
    public void show(Activity activity) {
        // A null activity or a missing ad only produces a log line; mImpressionListener gets no
        // call in that case.
        if(activity == null || mRewardAd == null){
            WELTENO.i("VideoAd","qqgame show error!!:");
            return;
        }
        // The listener is attached at show time, so events begin only with this call.
        mRewardAd.setListener(interactionListener);
        mRewardAd.show();
    }

    @Override
    protected void innerLoadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        // Both keys must be present; their values are not checked for emptiness.
        if(!serverExtra.containsKey("app_id") || !serverExtra.containsKey("slot_id")){
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "app_id or slot_id is empty!");
            }
            return;
        }
        appId = (String) serverExtra.get("app_id");
        slotId = (String) serverExtra.get("slot_id");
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
        // Long.valueOf throws NumberFormatException if slotId is not a decimal long, for example
        // "123" gives 123.
        long posId = Long.valueOf(slotId);
        RewardAdRequest.Builder builder = new RewardAdRequest.Builder();
        // autoMute(false) plays with sound. The reward time and trigger values are passed to the
        // SDK as given, and one ad is requested for the parsed placement.
        builder.autoMute(false)
                .setRewardTime(30)
                .setRewardTrigger(5)
                .setPosId(posId)
                .setAdCount(1);
        RewardAd.load(builder.build(), adLoadListener);
    }

    private RewardAd.RewardAdLoadListener adLoadListener = new RewardAd.RewardAdLoadListener() {
        @Override
        public void onAdLoaded(RewardAd ad) {
            WELTENO.i(TAG,"qqgame is ready");
            // Stored before onAdCacheLoaded, so isAdReady is already true inside that callback.
            mRewardAd = ad;
            if(mLoadListener != null){
                mLoadListener.onAdCacheLoaded();
            }
        }

        @Override
        public void onAdLoadError(int errCode, String msg) {
            WELTENO.i(TAG,"qqgame is failed:"+errCode);
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(String.valueOf(errCode), msg);
            }
        }

        // onVideoPrepared is ignored; readiness is signalled by onAdLoaded alone.
        @Override
        public void onVideoPrepared(RewardAd ad) {

        }
    };

    @Override
    public void destory() {
        if(mRewardAd != null){
            mRewardAd.setListener(null);
            mRewardAd = null;
        }
        this.adLoadListener = null;
        this.interactionListener = null;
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
        return mRewardAd != null;
    }

    /**
     * onAdError passes the SDK code but a fixed message in place of msg. Skip and close both
     * become onRewardedVideoAdClosed, and completion maps to onRewardedVideoAdPlayEnd.
     */
    private RewardAd.RewardAdListener interactionListener = new RewardAd.RewardAdListener() {
        @Override
        public void onAdShow() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayStart();
            }
        }

        @Override
        public void onAdClick() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayClicked();
            }
        }

        @Override
        public void onAdError(int errCode, String msg) {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayFailed(errCode+"", "Callback VideoError");
            }
        }

        @Override
        public void onReward() {
            if(mImpressionListener != null){
                mImpressionListener.onReward();
            }
        }

        @Override
        public void onAdClosed() {
            if(mImpressionListener != null){
                mImpressionListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onAdSkip() {
            if(mImpressionListener != null){
                mImpressionListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onVideoComplete() {
            if(mImpressionListener != null){
                mImpressionListener.onRewardedVideoAdPlayEnd();
            }
        }
    };
}
