/*
 * Wraps the Sigmob WindInterstitialAd for the XZCustomInterstitialAdapter contract. A load reads
 * app_id, app_key, slot_id and user_id from serverExtra, rejects a missing app_id or slot_id, runs
 * XZSigmobHolder.doInit and then startLoad. startLoad takes the ad object for the slot from a
 * static map or builds one, points its listener at this instance and loads. Preload success and
 * load or preload failures go to mLoadListener; play, click and close events go to
 * mImpressListener, and show and isAdReady require the ad to be set and reported ready by the SDK.
 */
package com.welteno.adapters.sigmob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.welteno.adapters.XZCustomInterstitialAdapter;
import com.welteno.init.XZSigmobHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XZSigmobInteritialAdapter extends XZCustomInterstitialAdapter {

    private String slotId;
    private WindInterstitialAd windInterstitialAd;
    /**
     * Static, so this ConcurrentHashMap is shared by every instance of the class and keyed by slot
     * id, letting instances with the same slot reach one ad object.
     */
    private static ConcurrentHashMap<String, WindInterstitialAd> interstitialAdMap = new ConcurrentHashMap<>();

    @Override
    public void show(Activity activity) {
        // When the ad is missing or not ready, nothing is shown and the failure is reported
        // through onInterstitialAdVideoPlayFailed.
        if (isAdReady()) {
            windInterstitialAd.show(activity, null);
        } else {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoPlayFailed();
            }
        }
    }

    @Override
    protected void innerLoadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        String appId = (String) serverExtra.get("app_id");
        String appKey = (String) serverExtra.get("app_key");
        slotId = (String) serverExtra.get("slot_id");
        // mUserId is an inherited field; it is set before validation, so it changes even when this
        // load is then rejected.
        mUserId = (String) serverExtra.get("user_id");
        // TextUtils.isEmpty treats null and "" alike, so an absent key and an empty value both end
        // the load with an empty error code.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("","app_id or slot_id is empty!");
            }
            return;
        }
        XZSigmobHolder.doInit(context, appId, appKey, new XZIInitCallback() {
            @Override
            public void doFinish() {
                startLoad(context, localExtra);
            }

            @Override
            public void onError(String error, String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(error, message);
                }
            }
        });
    }

    private void startLoad(Context context, Map<String, Object> localExtra) {
        // An ad already held for this slot is reused; otherwise a new one is built with empty
        // options. The cast needs the context to be an Activity, or a ClassCastException is
        // thrown.
        windInterstitialAd = interstitialAdMap.get(slotId);
        if (windInterstitialAd == null) {
            HashMap<String, Object> options = new HashMap<>();
            WindInterstitialAdRequest request = new WindInterstitialAdRequest(slotId, mUserId, options);
            windInterstitialAd = new WindInterstitialAd((Activity) context, request);
        }
        // Set on every load, so a reused ad object reports to this instance instead of whatever
        // listener it held before.
        windInterstitialAd.setWindInterstitialAdListener(windInterstitialAdListener);
        windInterstitialAd.loadAd();
    }

    @Override
    public void destory() {
        if (windInterstitialAd != null) {
            // Detached before the reference is dropped, since the ad object can be the one in the
            // shared map and outlive this adapter.
            windInterstitialAd.setWindInterstitialAdListener(null);
            windInterstitialAd = null;
        }
        windInterstitialAdListener = null;
    }

    @Override
    public String getPlatformPlacementId() {
        return slotId;
    }

    @Override
    public String getPlatformSDKVersion() {
        return XZSigmobHolder.sdkVersion();
    }

    @Override
    public boolean isAdReady() {
        // Both checks are needed: the field is null before the first load and after destory.
        return windInterstitialAd != null && windInterstitialAd.isReady();
    }

    @Override
    public String getPlatformName() {
        return "sigmob";
    }

    private WindInterstitialAdListener windInterstitialAdListener = new WindInterstitialAdListener() {
        @Override
        public void onInterstitialAdLoadSuccess(String placementId) {

        }

        // Loaded is reported at preload success; onInterstitialAdLoadSuccess above reports
        // nothing.
        @Override
        public void onInterstitialAdPreLoadSuccess(String placementId) {
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        }

        @Override
        public void onInterstitialAdPreLoadFail(String placementId) {
            if (mLoadListener != null) {
                // Preload failure carries no SDK error object, so the fixed code "404" is sent.
                mLoadListener.onAdLoadError("404", "缓存失败");
            }
        }

        @Override
        public void onInterstitialAdPlayStart(String placementId) {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoStart();
            }
        }

        @Override
        public void onInterstitialAdPlayEnd(String placementId) {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoEnd();
            }
        }

        @Override
        public void onInterstitialAdClicked(String placementId) {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClicked();
            }
        }

        @Override
        public void onInterstitialAdClosed(String placementId) {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClose();
            }
        }

        @Override
        public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
            if (mLoadListener != null) {
                // The int error code is sent as a string, so 500 becomes "500".
                mLoadListener.onAdLoadError(windAdError.getErrorCode() + "", windAdError.getMessage());
            }
        }

        @Override
        public void onInterstitialAdPlayError(WindAdError windAdError, String placementId) {
            // The WindAdError is not passed on; the impression listener only learns that playback
            // failed.
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoPlayFailed();
            }
        }
    };
}
