/*
 * Loads and shows a full-screen video interstitial through the SDK's UnifiedInterstitialAD and
 * maps its callbacks onto the base interstitial listeners. innerLoadCustomNetworkAd validates
 * app_id and slot_id and initialises the SDK through XZYlhHolder. Only then does startLoad build
 * the ad, apply video options and call loadAD. Success is reported only from onVideoCached,
 * because onADReceive does nothing here. show pops the ad up while isAdReady holds, and destory
 * releases the SDK object and the listener field.
 */
package com.welteno.adapters.ylh;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.welteno.adapters.XZCustomInterstitialAdapter;
import com.welteno.init.XZYlhHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.Map;

public class XZYlhFullVideoAdapter extends XZCustomInterstitialAdapter {
    /**
     * Read from the server extras on each load and returned as the placement id.
     */
    private String slotId;
    private UnifiedInterstitialAD unifiedInterstitialAD;

    @Override
    public void show(Activity activity) {
        if (isAdReady()) {
            unifiedInterstitialAD.showAsPopupWindow(activity);
        } else {
            if (this.mImpressListener != null) {
                // A missing or no-longer-valid ad gives the code "503" with "ready false" rather
                // than a show attempt.
                this.mImpressListener.onInterstitialAdVideoError("503", "ready false");
            }
        }
    }

    @Override
    protected void innerLoadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtras) {
        String appId = (String) serverExtra.get("app_id");
        slotId = (String) serverExtra.get("slot_id");
        mUserId = (String) serverExtra.get("user_id");
        // Null and empty values both fail here, before any SDK initialisation, with an empty error
        // code.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "app_id or slot_id is empty!");
            }
            return;
        }

        XZYlhHolder.doInit(context, appId, new XZIInitCallback() {
            @Override
            public void doFinish() {
                startLoad(context, localExtras);
            }

            @Override
            public void onError(String code, String errMsg) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(code, errMsg);
                }
            }
        });
    }

    private void startLoad(Context context, Map<String, Object> localExtras) {
        // The context must be an Activity: it is cast here and passed to the SDK constructor and
        // to the play-policy lookup.
        Activity activity = (Activity) context;
        // Building the ad registers the listener field, so load results arrive there
        // asynchronously after loadAD.
        unifiedInterstitialAD = new UnifiedInterstitialAD(activity, slotId, interstitialADListener);
        setVideoOption(activity);
        unifiedInterstitialAD.loadAD();
    }

    private void setVideoOption(Activity activity) {
        VideoOption option = new VideoOption.Builder()
                .build();
        unifiedInterstitialAD.setVideoOption(option);
        unifiedInterstitialAD.setMaxVideoDuration(getMaxVideoDuration());
        // Always passes policy id 1, which maps straight to 1 without checking the network.
        unifiedInterstitialAD.setVideoPlayPolicy(
                getVideoPlayPolicy(1, activity));
    }

    /**
     * Maps a policy id to the value handed to setVideoPlayPolicy. Ids 1 and 2 map to themselves,
     * and any unlisted id gives 0. Id 0 gives 2 when Wi-Fi is absent or disconnected and 1 when it
     * is connected, so on mobile data alone it returns 2.
     */
    public static int getVideoPlayPolicy(int policyId, Context context) {
        if (policyId == 1) {
            return 1;
        } else if (policyId == 0) {
            // 根据当前是否连接WIFI（网络类型1）决定
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo == null || !networkInfo.isConnected()) {
                return 2;
            }
            return 1;
        } else if (policyId == 2) {
            return 2;
        }
        return 0;
    }

    private int getMaxVideoDuration() {
        // Passed to setMaxVideoDuration for every load.
        return 30;
    }

    @Override
    public void destory() {
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.destroy();
        }
        unifiedInterstitialAD = null;
        interstitialADListener = null;
    }

    @Override
    public String getPlatformPlacementId() {
        return slotId;
    }

    @Override
    public String getPlatformSDKVersion() {
        return XZYlhHolder.sdkVersion();
    }

    @Override
    public boolean isAdReady() {
        // False before startLoad has run and after destory; otherwise it defers to the SDK's own
        // validity check.
        return unifiedInterstitialAD != null && unifiedInterstitialAD.isValid();
    }

    private UnifiedInterstitialADListener interstitialADListener = new UnifiedInterstitialADListener() {

        @Override
        public void onNoAD(AdError adError) {
            if (mLoadListener != null) {
                // The error code is concatenated into a string to fit the base listener's
                // signature.
                mLoadListener.onAdLoadError("" + adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public void onADReceive() {

        }

        @Override
        public void onVideoCached() {
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        }

        @Override
        public void onADOpened() {
            if (mImpressListener != null) {
                // Opening the ad counts as the video start for the impression listener;
                // onADExposure below reports nothing.
                mImpressListener.onInterstitialAdVideoStart();
            }
        }

        @Override
        public void onADExposure() {

        }

        @Override
        public void onADClicked() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClicked();
            }
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADClosed() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClose();
            }
        }

        @Override
        public void onRenderSuccess() {

        }

        @Override
        public void onRenderFail() {

        }
    };


    @Override
    public String getPlatformName() {
        return "ylh";
    }
}
