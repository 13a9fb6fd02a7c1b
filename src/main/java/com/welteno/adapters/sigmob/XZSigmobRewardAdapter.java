/*
 * Wraps the Sigmob WindRewardedVideoAd for the XZCustomRewardVideoAdapter contract, on the same
 * path as the other Sigmob adapters: serverExtra supplies the keys, XZSigmobHolder.doInit runs,
 * and startLoad reuses a per-slot ad from a static map or builds one. startLoad reports an ad that
 * is already ready as loaded at once, without calling loadAd. Load results go to mLoadListener,
 * while play, reward, click and close events go to mImpressionListener. show and isAdReady depend
 * on the ad being set and ready.
 */
package com.welteno.adapters.sigmob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.welteno.adapters.XZCustomRewardVideoAdapter;
import com.welteno.init.XZSigmobHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XZSigmobRewardAdapter extends XZCustomRewardVideoAdapter {

    /**
     * mUserId starts as "", but each load overwrites it with serverExtra's user_id, which is null
     * when the key is absent.
     */
    private String slotId, mUserId = "";
    /**
     * Set by startLoad and cleared by destory; show and isAdReady read it.
     */
    WindRewardedVideoAd windRewardedVideoAd;

    @Override
    public void show(Activity activity) {
        if (isAdReady()) {
            windRewardedVideoAd.show(activity, null);
        } else {
            // A show without a ready ad reports play failure with code "503".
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

        // TextUtils.isEmpty treats null and "" alike, so either ends the load before init with an
        // empty error code.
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
                if (mLoadListener != null)
                    mLoadListener.onAdLoadError(error, message);
            }
        });
    }

    /**
     * Static and shared by every instance of this class, keyed by slot id.
     */
    private static ConcurrentHashMap<String, WindRewardedVideoAd> windRewardedVideoAdMap = new ConcurrentHashMap<>();

    private void startLoad(Context context, Map<String, Object> localExtra) {
        windRewardedVideoAd = windRewardedVideoAdMap.get(slotId);
        if (windRewardedVideoAd == null) {
            HashMap<String, Object> options = new HashMap<>();
            WindRewardAdRequest request = new WindRewardAdRequest(slotId, mUserId, options);
            // The cast needs the context to be an Activity, or a ClassCastException is thrown.
            windRewardedVideoAd = new WindRewardedVideoAd((Activity) context, request);
        }

        // A reused ad may already hold a loaded video; then the listener is moved to this instance
        // and success is reported at once, with no new loadAd call.
        if (isAdReady()) {
            windRewardedVideoAd.setWindRewardedVideoAdListener(windRewardedVideoAdListener);
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        } else {
            windRewardedVideoAd.setWindRewardedVideoAdListener(windRewardedVideoAdListener);
            windRewardedVideoAd.loadAd();
        }
    }

    @Override
    public void destory() {
        if (windRewardedVideoAd != null) {
            // The listener is detached before the reference is dropped, since the SDK object can
            // be the one held in the shared map.
            windRewardedVideoAd.setWindRewardedVideoAdListener(null);
        }
        windRewardedVideoAd = null;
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
        return windRewardedVideoAd != null && windRewardedVideoAd.isReady();
    }

    @Override
    public String getPlatformName() {
        return "sigmob";
    }

    WindRewardedVideoAdListener windRewardedVideoAdListener = new WindRewardedVideoAdListener() {

        @Override
        public void onVideoAdLoadSuccess(String placementId) {

        }

        @Override
        public void onVideoAdPreLoadSuccess(String placementId) {
            // Preload success, not load success, is what counts as loaded; onVideoAdLoadSuccess
            // reports nothing.
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        }

        @Override
        public void onVideoAdPreLoadFail(String placementId) {
            if (mLoadListener != null) {
                // The placement id is passed as the message, together with the fixed code "404".
                mLoadListener.onAdLoadError("404", placementId);
            }
        }

        @Override
        public void onVideoAdPlayStart(String placementId) {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayStart();
            }
        }

        @Override
        public void onVideoAdPlayEnd(String placementId) {
            if (mImpressionListener != null) {
                // The reward is granted when playback ends, and always before the play-end event
                // is sent.
                mImpressionListener.onReward();
            }
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayEnd();
            }
        }

        @Override
        public void onVideoAdClicked(String placementId) {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayClicked();
            }
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(windAdError.getErrorCode() + "", windAdError.getMessage());
            }
        }

        @Override
        public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
            if (mImpressionListener != null) {
                // The SDK error is not forwarded; play errors reuse the same "503" code and
                // message as a show without a ready ad.
                mImpressionListener.onRewardedVideoAdPlayFailed("503", "not ready for show");
            }
        }
    };


}
