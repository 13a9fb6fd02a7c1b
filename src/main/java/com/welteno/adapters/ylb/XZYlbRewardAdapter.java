/*
 * Loads and shows a rewarded video through a third-party ad SDK and reports its events to the base
 * adapter's listeners. innerLoadCustomNetworkAd reads app_id, slot_id and user_id from the server
 * extras and rejects a missing app or slot id. It then initialises the SDK through XZYlbHolder,
 * and only after that does startLoad request the ad. The load listener keeps the returned ad,
 * which isAdReady and show test. show attaches the interaction listener before playing, and
 * destory detaches it and drops the ad.
 */
package com.welteno.adapters.ylb;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wannuosili.sdk.WNAdSdk;
import com.wannuosili.sdk.WNAdSlot;
import com.wannuosili.sdk.WNRewardVideoAd;
import com.welteno.adapters.XZCustomRewardVideoAdapter;
import com.welteno.init.XZYlbHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.Map;

/*****
 * 激励视频
 */
public final class XZYlbRewardAdapter extends XZCustomRewardVideoAdapter {
    /**
     * 在innerLoadCustomNetworkAd中解析相关的id，如app id, placement id 等
     */
    private String slotId; //广告位id
    /**
     * Overwritten from the server extras on every load, so it becomes null when user_id is absent.
     */
    private String mUserId = ""; //用户id

    /**
     * Set only by the load callback and cleared by destory; non-null means an ad is ready to show.
     */
    private WNRewardVideoAd mWnRewardVideoAd;

    @Override
    protected void innerLoadCustomNetworkAd(final Context context, Map<String, Object> serviceExtras, final Map<String, Object> localExtras) {
        String appId = (String) serviceExtras.get("app_id");
        slotId = (String)serviceExtras.get("slot_id");
        mUserId = (String)serviceExtras.get("user_id");

        // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty value both end
        // the load here with an empty error code and no SDK call.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            if(mLoadListener != null) {
                mLoadListener.onAdLoadError("", "app_id or slot_id is empty!");
            }
            return;
        }

        // Loading waits for SDK initialisation; the callback either continues into startLoad or
        // forwards the init error code and message unchanged.
        XZYlbHolder.doInit(context, appId, new XZIInitCallback() {
            @Override
            public void doFinish() {
                startLoad(context, localExtras);
            }

            @Override
            public void onError(String code, String errMsg) {
                if(mLoadListener != null) {
                    mLoadListener.onAdLoadError(code, errMsg);
                }
            }
        });
    }

    /**
     * 开始加载
     * @param context
     * @param localExtras
     */
    private void startLoad(Context context, Map<String, Object> localExtras) {
        WNAdSlot slot = new WNAdSlot.Builder()
                .setSlotId(slotId)
                .setOrientation(1)
                .setUserId(mUserId)
                .build();
        // The result arrives asynchronously on the listener field below, not as a return value.
        WNAdSdk.getAdManager().loadRewardVideoAd(slot, listener);
    }

    //视频加载回调
    private WNRewardVideoAd.RewardVideoAdListener listener = new WNRewardVideoAd.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            if(mLoadListener != null) {
                // The SDK's int code is turned into a string to fit the base listener, e.g. -1
                // becomes "-1".
                mLoadListener.onAdLoadError(String.valueOf(code), message);
            }
        }

        @Override
        public void onLoad(WNRewardVideoAd ad) {
            mWnRewardVideoAd = ad;
            if(mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        }
    };

    @Override
    public void show(Activity activity) {
        if(mWnRewardVideoAd != null) {
            // The interaction listener is attached only at show time, so its events belong to the
            // ad actually played.
            mWnRewardVideoAd.setInteractionListener(interactionListener);
            mWnRewardVideoAd.showRewardVideoAd(activity);
        } else {
            if(mImpressionListener != null){
                // With no loaded ad, show reports a play failure with the fixed code "90000"
                // instead of throwing.
                mImpressionListener.onRewardedVideoAdPlayFailed("90000", "mWnRewardVideoAd is null");
            }
        }
    }

    //互动事件反馈
    private WNRewardVideoAd.InteractionListener interactionListener = new WNRewardVideoAd.InteractionListener() {
        @Override
        public void onAdShow() {
            if(mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayStart();
            }
        }

        @Override
        public void onAdClick() {
            if(mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayClicked();
            }
        }

        @Override
        public void onAdClose() {
            if(mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onVideoComplete() {
            if(mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayEnd();
            }
        }

        @Override
        public void onRewardVerify(boolean success, int amount, String error) {
            //验证成功时，需要回调onReward方法
            if(mImpressionListener != null && success) {
                // Only a successful verification grants the reward; amount and error are not
                // passed on.
                mImpressionListener.onReward();
            }
        }
    };

    @Override
    public void destory() {
        if(mWnRewardVideoAd != null) {
            // Detaching first stops the released ad from calling back into this adapter's
            // impression listener.
            mWnRewardVideoAd.setInteractionListener(null);
        }
        mWnRewardVideoAd = null;
    }

    @Override
    public String getPlatformPlacementId() {
        return slotId;
    }

    @Override
    public String getPlatformSDKVersion() {
        return XZYlbHolder.sdkVersion();
    }

    @Override
    public boolean isAdReady() {
        return mWnRewardVideoAd != null;
    }

    @Override
    public String getPlatformName() {
        return "ylb";
    }
}
