/*
 * Adapts the KsAdSDK rewarded-video API to the XZCustomRewardVideoAdapter contract. A load reads
 * app_id, slot_id and user_id from serverExtra and waits for XZKuaiShouHolder.doInit to finish. It
 * then requests an ad, and the load callback keeps the first returned KsRewardVideoAd and reports
 * onAdCacheLoaded to mLoadListener. show plays only once that ad is held, attaching
 * rewardAdInteractionListener first so that playback, click, close and reward events reach
 * mImpressionListener. The loaded ad and both listener fields are shared instance state that
 * destory clears.
 */
package com.welteno.adapters.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.welteno.adapters.XZCustomRewardVideoAdapter;
import com.welteno.init.XZKuaiShouHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XZKuaishouRewardAdapter extends XZCustomRewardVideoAdapter {

    /**
     * Set only by the load callback; whether it is non-null is exactly what isAdReady reports, and
     * destory sets it back to null.
     */
    private KsRewardVideoAd ksRewardVideoAd;
    /**
     * Copied from server config on each load and passed to the SDK as the thirdUserId reward
     * callback extra; it is null when the user_id key is absent.
     */
    private String mUserId;
    private String slotId;
    @Override
    public void show(Activity activity) {
        if(isAdReady()){
            // Requests portrait playback through showLandscape(false).
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().showLandscape(false).build();
            // The interaction listener is attached here rather than at load time, so playback
            // events reach mImpressionListener only once showing starts.
            ksRewardVideoAd.setRewardAdInteractionListener(rewardAdInteractionListener);
            ksRewardVideoAd.showRewardVideoAd(activity,config);
        } else{
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayFailed("503", "not ready for show");
            }
        }
    }

    @Override
    protected void innerLoadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        String appId = (String) serverExtra.get("app_id");
        String appKey = (String) serverExtra.get("app_key");
        slotId = (String) serverExtra.get("slot_id");
        mUserId = (String) serverExtra.get("user_id");
        // Only appId and slotId are required; a missing user_id still lets the load go ahead with
        // a null thirdUserId.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "app_id or slot_id is empty!");
            }
            return;
        }
        // Loading is deferred until the SDK holder reports that init has finished; an init error
        // ends the load through mLoadListener with the holder's code and message.
        XZKuaiShouHolder.doInit(context, appId, new XZIInitCallback() {
            @Override
            public void doFinish() {
                startLoad(context,localExtra);
            }

            @Override
            public void onError(String errorCode, String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(errorCode, message);
                }
            }
        });
    }

    private void startLoad(Context context,Map<String, Object> localExtra) {
        Map<String,String> extraData = new HashMap<>();
        extraData.put("thirdUserId",mUserId);
        // slotId must parse as a decimal long, for example "123" becomes 123L; otherwise
        // Long.valueOf throws NumberFormatException.
        KsScene scene = new KsScene.Builder(Long.valueOf(slotId)).rewardCallbackExtraData(extraData).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, rewardVideoAdListener);
    }

    /**
     * Load callback shared by every load; SDK error codes are turned into strings before reaching
     * mLoadListener, so code 5 arrives as "5".
     */
    private KsLoadManager.RewardVideoAdListener rewardVideoAdListener = new KsLoadManager.RewardVideoAdListener() {
        @Override
        public void onError(int code, String msg) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("" + code, msg);
            }
        }

        @Override
        public void onRequestResult(int adNumber) {

        }

        @Override
        public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
            // A null or empty list counts as a failed load with code 404, so onAdCacheLoaded fires
            // only when an ad is actually held.
            if (list == null || list.isEmpty()) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("404", "返回空列表");
                }
                return;
            }
            // Only the first ad is kept; any further ads in the list are dropped.
            ksRewardVideoAd = list.get(0);
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        }
    };

    @Override
    public void destory() {
        // The listener is detached before the ad is dropped, so the held ad no longer references
        // this adapter's listener.
        if(ksRewardVideoAd!= null){
            ksRewardVideoAd.setRewardAdInteractionListener(null);
            ksRewardVideoAd = null;
        }
        this.rewardVideoAdListener = null;
        this.rewardAdInteractionListener=null;
    }

    @Override
    public String getPlatformName() {
        return "kwad";
    }

    @Override
    public String getPlatformPlacementId() {
        return slotId;
    }

    @Override
    public String getPlatformSDKVersion() {
        return XZKuaiShouHolder.sdkVersion();
    }

    @Override
    public boolean isAdReady() {
        return ksRewardVideoAd != null;
    }

    /**
     * Forwards playback events to mImpressionListener. onRewardVerify is the only path to
     * onReward, and skip-to-end and per-step reward callbacks are ignored.
     */
    private KsRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener = new KsRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdClicked() {
            if(mImpressionListener != null){
                mImpressionListener.onRewardedVideoAdPlayClicked();
            }
        }

        @Override
        public void onPageDismiss() {
            if(mImpressionListener != null){
                mImpressionListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onVideoPlayError(int code, int extra) {
            if(mImpressionListener != null){
                mImpressionListener.onRewardedVideoAdPlayFailed(""+code,""+extra);
            }
        }

        @Override
        public void onVideoPlayEnd() {
            if(mImpressionListener != null){
                mImpressionListener.onRewardedVideoAdPlayEnd();
            }
        }

        @Override
        public void onVideoPlayStart() {
            if(mImpressionListener != null){
                mImpressionListener.onRewardedVideoAdPlayStart();
            }
        }

        @Override
        public void onVideoSkipToEnd(long playMs) {

        }

        @Override
        public void onRewardVerify() {
            if(mImpressionListener != null){
                mImpressionListener.onReward();
            }
        }

        @Override
        public void onRewardStepVerify(int taskType, int step) {

        }
    };
}
