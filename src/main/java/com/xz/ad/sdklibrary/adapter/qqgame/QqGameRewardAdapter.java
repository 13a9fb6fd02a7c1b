/*
 * Bridges the AnyThink rewarded-video adapter contract to the Tencent Klevin reward SDK. A load
 * reads app_id and slot_id from serverExtra and initialises the SDK through XZQqGameHolder.doInit
 * before it requests one ad. The load listener keeps that ad in mRewardAd and reports it as
 * cached. show attaches interactionListener and plays the ad, and that listener turns Klevin
 * events into AnyThink callbacks, granting the reward when the video completes. destory detaches
 * and drops the ad and both listener fields.
 */
package com.xz.ad.sdklibrary.adapter.qqgame;

import android.app.Activity;
import android.content.Context;

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.welteno.init.XZQqGameHolder;
import com.welteno.interfaces.XZIInitCallback;
import com.welteno.model.WELTENO;

import java.util.Map;

/**
 *  激励视频广告
 */
public class QqGameRewardAdapter extends CustomRewardVideoAdapter  {
    /**
     * Log tag for the load listener's WELTENO.i messages.
     */
    public static String TAG = "QqGameRewardAdapter";

    /**
     * Both start as empty strings, so getNetworkPlacementId returns "" rather than null before a
     * load has read slot_id.
     */
    private String slotId = "";
    private String appId = "";

    private RewardAd mRewardAd;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {

        // Without both ids the load fails at once with an empty error code, and no init or request
        // is made.
        if(serverExtra.containsKey("app_id") && serverExtra.containsKey("slot_id")){
            appId = (String) serverExtra.get("app_id");
            slotId = (String) serverExtra.get("slot_id");
        }else {
            if(mLoadListener != null){
                mLoadListener.onAdLoadError("","app_id or slot_id is empty!");
            }
            return;
        }

        // startLoad runs only after init reports doFinish; an init failure reaches the load
        // listener with the init's own code and message.
        XZQqGameHolder.doInit(appId, new XZIInitCallback() {
            @Override
            public void doFinish() {
                startLoad();
            }

            @Override
            public void onError(String code,String msg) {

                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(code,msg);
                }
            }
        });

    }

    private void startLoad(){
        // Long.valueOf needs slotId to be a decimal number and throws NumberFormatException
        // otherwise, and that exception would escape from the doFinish callback.
        long id = Long.valueOf(slotId);
        RewardAdRequest.Builder builder = new RewardAdRequest.Builder();
        // Requests one ad with sound on; the reward time 30 and the reward trigger 5 are passed to
        // the SDK as they stand.
        builder.autoMute(false)
                .setRewardTime(30)
                .setRewardTrigger(5)
                .setPosId(id)
                .setAdCount(1);
        RewardAdRequest rewardAdRequest = builder.build();
        RewardAd.load(rewardAdRequest, adLoadListener);
    }

    @Override
    public void show(Activity activity) {

        // Showing needs both an Activity and a loaded ad; if either is missing it only logs and
        // returns, so no impression callback fires.
        if(activity == null || (mRewardAd == null)){
            WELTENO.i("VideoAd", "qqgame show error!!:");
            return ;
        }
        mRewardAd.setListener(interactionListener);
        mRewardAd.show();
    }

    @Override
    public void destory() {
        if(mRewardAd != null){
            mRewardAd.setListener(null);
            mRewardAd = null;
        }

        adLoadListener = null;
        interactionListener = null;
    }

    @Override
    public String getNetworkName() {
        return "qqgame";
    }

    @Override
    public String getNetworkSDKVersion() {
        return KlevinManager.getVersion();
    }

    @Override
    public boolean isAdReady() {
        return (mRewardAd != null);
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }


    /**
     * The loaded ad is stored before the listener is notified, so isAdReady is already true when
     * AnyThink receives onAdCacheLoaded.
     */
    private RewardAd.RewardAdLoadListener adLoadListener = new RewardAd.RewardAdLoadListener() {
        @Override
        public void onAdLoadError(int code, String msg) {

            WELTENO.i(TAG, "qqgame is failed:" + code);

            if(mLoadListener != null){
                mLoadListener.onAdLoadError(String.valueOf(code),msg);
            }
        }

        @Override
        public void onAdLoaded(RewardAd rewardAd) {

            WELTENO.i(TAG, "qqgame is ready");

            mRewardAd = rewardAd;

            if(mLoadListener != null){
                mLoadListener.onAdCacheLoaded();
            }
        }

        @Override
        public void onVideoPrepared(RewardAd rewardAd) {

        }
    };

    /**
     * Close and skip both map to onRewardedVideoAdClosed, so a skipped video ends without onReward
     * being sent.
     */
    private RewardAd.RewardAdListener interactionListener = new RewardAd.RewardAdListener() {
        @Override
        public void onAdShow() {

            if(mImpressionListener != null){
                mImpressionListener.onRewardedVideoAdPlayStart();
            }
        }

        @Override
        public void onAdClick() {
            if(mImpressionListener!=null){
                mImpressionListener.onRewardedVideoAdPlayClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if(mImpressionListener!=null){
                mImpressionListener.onRewardedVideoAdClosed();
            }
        }

        // Only the numeric code is forwarded, and the SDK message is replaced by fixed text; e.g.
        // error 3 reaches AnyThink as "3" with "Callback VideoError".
        @Override
        public void onAdError(int error, String msg) {
            if(mImpressionListener!=null){
                mImpressionListener.onRewardedVideoAdPlayFailed(error + "", "Callback VideoError");
            }
        }

        @Override
        public void onAdSkip() {
            if(mImpressionListener!=null){
                mImpressionListener.onRewardedVideoAdClosed();
            }
        }

        // The reward is granted here rather than from the SDK's onReward callback, so AnyThink
        // sees play end and then onReward for each completed video.
        @Override
        public void onVideoComplete() {
            if(mImpressionListener != null){
                mImpressionListener.onRewardedVideoAdPlayEnd();
            }
            if(mImpressionListener != null){
                mImpressionListener.onReward();
            }
        }

        @Override
        public void onReward() {
        }
    };
}
