/*
 * Wraps the Sigmob WindSplashAD for the XZCustomSplashAdapter contract and splits load from
 * display. After XZSigmobHolder.doInit, startLoad builds a fresh WindSplashAD bound to its
 * listener and calls loadAdOnly; show later renders it into the given ViewGroup. Load success and
 * failure go to mLoadListener, while present, click and close go to mImpressionListener. No ad
 * object is shared across instances, and each load replaces windSplashAD.
 */
package com.welteno.adapters.sigmob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.welteno.adapters.XZCustomSplashAdapter;
import com.welteno.init.XZSigmobHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.HashMap;
import java.util.Map;

public class XZSigmobSplashAdapter extends XZCustomSplashAdapter {

    private String slotId;
    WindSplashAD windSplashAD;

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        if (isAdReady()) {
            windSplashAD.showAd(viewGroup);
        } else {
            // A show without a ready ad is reported through the load listener, not the impression
            // listener, with code "503".
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("503", "not ready for show");
            }
        }
    }

    @Override
    protected void innerLoadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        String appId = (String) serverExtra.get("app_id");
        String appKey = (String) serverExtra.get("app_key");
        slotId = (String) serverExtra.get("slot_id");
        // mUserId is inherited and is set before validation, so it changes even when the load is
        // rejected.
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
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(error, message);
                }
            }
        });
    }


    private void startLoad(Context context, Map<String, Object> localExtra) {

        HashMap<String, Object> options = new HashMap<>();
        WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(slotId, mUserId, options);
        splashAdRequest.setDisableAutoHideAd(true);
        splashAdRequest.setFetchDelay(5);
        splashAdRequest.setAppDesc("");

        // The listener is bound at construction, so callbacks go to the listener object held at
        // this moment; the cast needs an Activity context, or a ClassCastException is thrown.
        windSplashAD = new WindSplashAD((Activity) context, splashAdRequest, windSplashADListener);
        // Loads without displaying; display waits for show, which passes the container to showAd.
        windSplashAD.loadAdOnly();
    }

    @Override
    public void destory() {
        if (windSplashAD != null) {
            windSplashAD = null;
        }
        windSplashADListener = null;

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
        // The field is null before the first load and after destory, so it is checked before the
        // SDK is asked.
        return windSplashAD != null && windSplashAD.isReady();
    }

    @Override
    public String getPlatformName() {
        return "sigmob";
    }

    WindSplashADListener windSplashADListener = new WindSplashADListener() {
        @Override
        public void onSplashAdSuccessPresent() {
            if (mImpressionListener != null) {
                mImpressionListener.onSplashAdShow();
            }
        }

        @Override
        public void onSplashAdSuccessLoad() {
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        }

        @Override
        public void onSplashAdFailToLoad(WindAdError windAdError, String placementId) {
            if (mLoadListener != null) {
                // The int error code is sent as a string, so 500 becomes "500".
                mLoadListener.onAdLoadError(windAdError.getErrorCode() + "", windAdError.getMessage());
            }
        }

        @Override
        public void onSplashAdClicked() {
            if (mImpressionListener != null) {
                mImpressionListener.onSplashAdClicked();
            }
        }

        @Override
        public void onSplashClosed() {
            if (mImpressionListener != null) {
                mImpressionListener.onSplashAdDismiss();
            }
        }
    };
}
