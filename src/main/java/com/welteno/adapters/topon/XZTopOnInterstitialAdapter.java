/*
 * Adapts a TopOn interstitial placement to the XZ custom interstitial contract.
 * innerLoadCustomNetworkAd reads the app and slot ids from the service extras and initializes
 * TopOn through the holder. Only when that init reports doFinish does it call startLoad, which
 * builds or reuses an ATInterstitial and starts its load. A single listener field turns each SDK
 * callback into a call on mLoadListener or mImpressListener, copying ad info into the tracking
 * record where the SDK provides it. show relies on isAdReady, so it only displays after a load has
 * produced a ready ad; destory detaches the listener and drops the ad.
 */
package com.welteno.adapters.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.welteno.adapters.XZCustomInterstitialAdapter;
import com.welteno.init.XZTopOnAdHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XZTopOnInterstitialAdapter extends XZCustomInterstitialAdapter {
    private static final String TAG = "XZTopOnInterstitialAdapter";
    ATInterstitial mInterstitialAd;
    String slotId;
    /**
     * Static, so it is shared by every adapter instance; startLoad looks the slot up here and
     * reuses a stored ATInterstitial instead of creating one.
     */
    private static ConcurrentHashMap<String, ATInterstitial> interstitialAdMap = new ConcurrentHashMap<>();

    /**
     * One listener serves both phases: load results go to mLoadListener and display events go to
     * mImpressListener. Each callback checks its target for null, since either listener may be
     * unset.
     */
    private ATInterstitialListener interstitialListener = new ATInterstitialListener() {
        @Override
        public void onInterstitialAdLoaded() {
            // A load callback alone is not enough; the ad must also report ready, otherwise the
            // load is reported as an error with code 404 and no cache-loaded event follows.
            if (mInterstitialAd.checkAdStatus().isReady()) {
                ATAdInfo atTopAdInfo = mInterstitialAd.checkAdStatus().getATTopAdInfo();
                // Tracking info is filled before onAdCacheLoaded, so the caller already sees ecpm
                // and segment data when it is notified.
                ToponUtils.setInfo(getmTrackingInfo(), atTopAdInfo);
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            } else if (mLoadListener != null) {
                mLoadListener.onAdLoadError("404", "加载成功但是为isready 为false");
            }

        }

        @Override
        public void onInterstitialAdLoadFail(AdError adError) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(adError.getCode(), adError.getFullErrorInfo());
            }
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
            if (mImpressListener != null) {
                ToponUtils.setInfo(getmTrackingInfo(), atAdInfo);
                mImpressListener.onInterstitialAdClicked();
            }
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo atAdInfo) {
            // TopOn's show event is reported as the video start. The SDK's own video-start
            // callback below is empty, so only this event produces a start notification.
            if (mImpressListener != null) {
                ToponUtils.setInfo(getmTrackingInfo(), atAdInfo);
                mImpressListener.onInterstitialAdVideoStart();
            }
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo atAdInfo) {
            if (mImpressListener != null) {
                ToponUtils.setInfo(getmTrackingInfo(), atAdInfo);
                mImpressListener.onInterstitialAdClose();
            }
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
            if (mImpressListener != null) {
                ToponUtils.setInfo(getmTrackingInfo(), atAdInfo);
                mImpressListener.onInterstitialAdVideoEnd();
            }
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoError(adError.getCode(), adError.getFullErrorInfo());
            }
        }
    };


    @Override
    public String getPlatformName() {
        return "topon";
    }

    @Override
    public void show(Activity activity) {
        // A null activity or an ad that is not ready becomes a video error with code 90000 instead
        // of a show call, so a listener that is set still hears of the failure.
        if (activity==null||!this.isAdReady()) {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoError("90000", "mInterstitialAd is not ready");
            }
        } else {
            mInterstitialAd.show(activity);
        }
    }

    @Override
    public boolean isAdReady() {
        // True only after a load has created the ATInterstitial and the SDK reports it ready;
        // false again after destory.
        return mInterstitialAd != null && mInterstitialAd.isAdReady();
    }

    @Override
    protected void innerLoadCustomNetworkAd(final Context context, Map<String, Object> serviceExtras, final Map<String, Object> localExtras) {
        // The values are cast straight from the map, and a missing key gives null. The check below
        // catches that for app_id and slot_id, but not for app_key.
        final String appid = (String) serviceExtras.get("app_id");
        String appkey = (String) serviceExtras.get("app_key");
        slotId = (String) serviceExtras.get("slot_id");
        final String personalized_template = (String) serviceExtras.get("personalized_template");
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "app_id or slot_id is empty!");
            }
            return;
        }
        //初始化TopOn
        XZTopOnAdHolder.doInit(context, appid, appkey, new XZIInitCallback() {
            @Override
            public void doFinish() {
                startLoad(context,localExtras, personalized_template);
            }
            @Override
            public void onError(String err, String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(err, message);
                }
            }
        });
    }

    private void startLoad(Context context, Map<String, Object> localExtras, String personalized_template) {
        // Reads the slotId field set in innerLoadCustomNetworkAd, so this only runs correctly
        // after that method has stored it.
        mInterstitialAd = interstitialAdMap.get(slotId);
        if (mInterstitialAd == null) {
            mInterstitialAd = new ATInterstitial(context, slotId);
        }
        // The user_ad_group map is handed to TopOn as custom placement data for this slot. The
        // optional user_ad_group_item, cast to int, is recorded as the tracking ecpm group.
        if (localExtras.containsKey("user_ad_group")) {
            if (localExtras.containsKey("user_ad_group_item")) {
                int user_ad_group_item = (int) localExtras.get("user_ad_group_item");
                getmTrackingInfo().setEcpmGroup(user_ad_group_item);
            }
            Map<String, Object> user_ad_group = (Map<String, Object>) localExtras.get("user_ad_group");
            ATSDK.initPlacementCustomMap(slotId, user_ad_group);
        }
        // The full local extras, group keys included, go to the ad. The listener is attached
        // before load so that callbacks from this request reach this adapter.
        mInterstitialAd.setLocalExtra(localExtras);
        mInterstitialAd.setAdListener(interstitialListener);
        mInterstitialAd.load();
    }

    @Override
    public void destory() {
        if (mInterstitialAd != null) {
            // Detaching first stops later SDK callbacks, since onInterstitialAdLoaded dereferences
            // mInterstitialAd, which is nulled next.
            mInterstitialAd.setAdListener(null);
            mInterstitialAd = null;
        }
        interstitialListener = null;
    }

    @Override
    public String getPlatformPlacementId() {
        // Null until innerLoadCustomNetworkAd has read the service extras.
        return slotId;
    }


    @Override
    public String getPlatformSDKVersion() {
        return XZTopOnAdHolder.sdkVersion();
    }
}
