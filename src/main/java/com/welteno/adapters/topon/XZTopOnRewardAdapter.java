/*
 * Loads and shows rewarded video ads through the com.anythink SDK as a custom network adapter.
 * innerLoadCustomNetworkAd checks app_id and slot_id from the server extras, starts SDK init
 * through XZTopOnAdHolder, and runs startLoad only from the init's doFinish callback. startLoad
 * reuses or builds the ATRewardVideoAd for the slot and starts the load. One listener field sends
 * load results to mLoadListener and playback events to mImpressionListener, copying ad info into
 * the tracking info on the way. show plays the ad only while isAdReady holds; destory detaches the
 * listener and drops the ad.
 */
package com.welteno.adapters.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.welteno.adapters.XZCustomRewardVideoAdapter;
import com.welteno.init.XZTopOnAdHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XZTopOnRewardAdapter extends XZCustomRewardVideoAdapter {

    /**
     * Static, so every adapter instance shares it; startLoad looks up an ad object here by slot id
     * before it creates a new one.
     */
    private static ConcurrentHashMap<String, ATRewardVideoAd> mRewardVideoAdMap = new ConcurrentHashMap<>();
    /**
     * Set from the extras on each load, then used by startLoad for the SDK placement and returned
     * by getPlatformPlacementId.
     */
    private String slotId;
    private ATRewardVideoAd mRewardVideoAd;

    @Override
    protected void innerLoadCustomNetworkAd(final Context context, Map<String, Object> extras, final Map<String, Object> localExtra) {
        // These lookups cast to String, so a non-String value under a key throws
        // ClassCastException, while a missing key gives null and fails the check below.
        String appId = (String) extras.get("app_id");
        String appKey = (String) extras.get("app_key");
        //广告位ID
        slotId = (String) extras.get("slot_id");
        //渲染模板
        final String personalized_template = (String) extras.get("personalized_template");
        //判断是否存在有效参数
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(slotId)) {
            // Loading waits for SDK init; if init fails, its code and message go straight to the
            // load listener and startLoad never runs.
            XZTopOnAdHolder.doInit(context, appId, appKey, new XZIInitCallback() {
                @Override
                public void doFinish() {
                    startLoad(context, localExtra, personalized_template);
                }

                @Override
                public void onError(String code, String message) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(code, message);
                    }
                }
            });
            return;
        }
        // Reached only when app_id or slot_id is null or empty; app_key is not checked.
        if (mLoadListener != null) {
            mLoadListener.onAdLoadError("", "app_id or slot_id is empty!");
        }
    }

    private void startLoad(final Context context, final Map<String, Object> localExtra, String personalized_template) {
        // Takes the shared map's ad for this slot when there is one, otherwise binds a new
        // ATRewardVideoAd to the given context.
        mRewardVideoAd = mRewardVideoAdMap.get(slotId);
        if (mRewardVideoAd == null) {
            mRewardVideoAd = new ATRewardVideoAd(context, slotId);
        }

        // user_ad_group_item is read only when user_ad_group is present, and its value must be an
        // Integer for the int cast; the group map goes to ATSDK as the slot's custom rules before
        // load is called.
        if (localExtra.containsKey("user_ad_group")) {
            if (localExtra.containsKey("user_ad_group_item")) {
                int ecpmGroup = (int) localExtra.get("user_ad_group_item");
                //设置ecpm分组
                getmTrackingInfo().setEcpmGroup(ecpmGroup);
            }
            Map<String, Object> adGroup = (Map<String, Object>) localExtra.get("user_ad_group");
            //设置广告位自定义规则
            ATSDK.initPlacementCustomMap(slotId, adGroup);

        }
        // Extras and listener are attached before load(), so the callbacks for this request reach
        // rewardVideoListener.
        mRewardVideoAd.setLocalExtra(localExtra);
        mRewardVideoAd.setAdListener(rewardVideoListener);
        mRewardVideoAd.load();
    }

    @Override
    public boolean isAdReady() {
        // False after destory, because the ad reference is cleared there.
        return mRewardVideoAd != null && mRewardVideoAd.isAdReady();
    }

    @Override
    public void show(Activity activity) {
        // A null activity or an ad that is not ready is reported as play failure 503 and nothing
        // is shown; with no impression listener, nothing is reported.
        if (activity != null && isAdReady()) {
            mRewardVideoAd.show(activity);
        } else {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayFailed("503", "not ready to show");
            }
        }
    }

    @Override
    public void destory() {
        if (mRewardVideoAd != null) {
            // Clears the SDK ad's listener, then drops the ad and the listener field, so isAdReady
            // returns false afterwards.
            mRewardVideoAd.setAdListener(null);
            mRewardVideoAd = null;
        }
        rewardVideoListener = null;
    }

    @Override
    public String getPlatformPlacementId() {
        return slotId;
    }

    @Override
    public String getPlatformSDKVersion() {
        return XZTopOnAdHolder.sdkVersion();
    }

    /**
     * Shared by every load of this adapter; it reads mRewardVideoAd, so that field must still hold
     * the ad whose load finished.
     */
    private ATRewardVideoListener rewardVideoListener = new ATRewardVideoListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            //视频加载成功
            ATAdStatusInfo info = mRewardVideoAd.checkAdStatus();
            // The load callback alone is not enough: if the status check says not ready, error 404
            // is reported, and if it says ready, the top ad's info is copied into the tracking
            // info before onAdCacheLoaded.
            if (info.isReady()) {
                ToponUtils.setInfo(getmTrackingInfo(), info.getATTopAdInfo());
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("404", "onRewardedVideoAdLoaded but ready false");
                }
            }
        }

        @Override
        public void onRewardedVideoAdFailed(AdError adError) {
            //视频加载失败
            if (mLoadListener != null) {
                // The SDK's code and description are passed on unchanged.
                mLoadListener.onAdLoadError(adError.getCode(), adError.getDesc());
            }
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
            //开始播放
            if (mImpressionListener != null) {
                // Each playback callback here and below copies that event's ad info into the
                // tracking info before forwarding, and skips both steps when no impression
                // listener is set.
                ToponUtils.setInfo(getmTrackingInfo(), atAdInfo);
                mImpressionListener.onRewardedVideoAdPlayStart();
            }
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
            //播放完毕
            if (mImpressionListener != null) {
                ToponUtils.setInfo(getmTrackingInfo(), atAdInfo);
                mImpressionListener.onRewardedVideoAdPlayEnd();
            }
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
            //播放失败
            if (mImpressionListener != null) {
                ToponUtils.setInfo(getmTrackingInfo(), atAdInfo);
                // Here the failure code comes from the SDK, unlike the fixed 503 that show
                // reports.
                mImpressionListener.onRewardedVideoAdPlayFailed(adError.getCode(), adError.getDesc());
            }
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
            //广告关闭
            if (mImpressionListener != null) {
                ToponUtils.setInfo(getmTrackingInfo(), atAdInfo);
                mImpressionListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
            //广告点击
            if (mImpressionListener != null) {
                ToponUtils.setInfo(getmTrackingInfo(), atAdInfo);
                mImpressionListener.onRewardedVideoAdPlayClicked();
            }
        }

        @Override
        public void onReward(ATAdInfo atAdInfo) {
            //广告完成发放奖励
            if (mImpressionListener != null) {
                ToponUtils.setInfo(getmTrackingInfo(), atAdInfo);
                // The reward is forwarded as its own event, separate from play end.
                mImpressionListener.onReward();
            }
        }
    };

    @Override
    public String getPlatformName() {
        return "topon";
    }

}
