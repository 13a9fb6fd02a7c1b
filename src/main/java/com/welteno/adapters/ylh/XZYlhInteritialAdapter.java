/*
 * Loads and shows an interstitial with image or video creatives through the SDK's
 * UnifiedInterstitialAD, mapping its callbacks onto the base interstitial listeners. After
 * innerLoadCustomNetworkAd validates app_id and slot_id and XZYlhHolder finishes initialising,
 * startLoad builds the ad around the listener field and calls loadAD. That listener signals a
 * loaded ad from onADReceive for non-video creatives and from onVideoCached for video ones. show
 * pops the ad up only while isAdReady holds, and destory releases the SDK object and clears the
 * listener.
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
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;
import com.welteno.adapters.XZCustomInterstitialAdapter;
import com.welteno.init.XZYlhHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.Map;

/**
 * 广点通插屏实现类
 */
public class XZYlhInteritialAdapter extends XZCustomInterstitialAdapter {
    /** 在innerLoadCustomNetworkAd中解析相关的id，如app id, placement id 等 */
    private String slotId; //广告位id
    /**
     * Created in startLoad, tested by isAdReady and show, and released and cleared in destory.
     */
    private UnifiedInterstitialAD unifiedInterstitialAD;
    @Override
    public void show(Activity activity) {
        if(isAdReady()) {
            unifiedInterstitialAD.showAsPopupWindow(activity);
        } else {
            if(mImpressListener != null){
                // An ad that is absent or no longer valid reports a play failure instead of being
                // shown.
                mImpressListener.onInterstitialAdVideoPlayFailed();
            }
        }

    }

    @Override
    protected void innerLoadCustomNetworkAd(final Context context, Map<String, Object> serviceExtras, final Map<String, Object> localExtras) {
        String appId = (String) serviceExtras.get("app_id");
        slotId = (String)serviceExtras.get("slot_id");
        mUserId = (String)serviceExtras.get("user_id");

        // Null and empty ids both stop the load here with an empty error code, before the SDK is
        // initialised.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            if(mLoadListener != null) {
                mLoadListener.onAdLoadError("", "app_id or slot_id is empty!");
            }
            return;
        }

        // startLoad runs only from the init success callback; an init failure forwards its own
        // code and message.
        XZYlhHolder.doInit(context, appId, new XZIInitCallback() {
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

    private void startLoad(Context context, Map<String, Object> localExtras) {
        // The context must be an Activity because it is cast here and passed to the SDK.
        Activity activity = (Activity) context;
        // The listener field is handed over at construction, so every later load and play callback
        // comes through it.
        unifiedInterstitialAD = new UnifiedInterstitialAD(activity, slotId, interstitialADListener);
        setVideoOption(activity);
        unifiedInterstitialAD.loadAD();
    }

    private void setVideoOption(Activity activity) {
        VideoOption option = new VideoOption.Builder()
                .build();
        unifiedInterstitialAD.setVideoOption(option);
        unifiedInterstitialAD.setMaxVideoDuration(getMaxVideoDuration());
        // Policy id 1 is fixed, so this resolves to 1 without reading connectivity.
        unifiedInterstitialAD.setVideoPlayPolicy(
                getVideoPlayPolicy(1, activity));
    }

    /**
     * Returns 1 for id 1 and 2 for id 2. Id 0 returns 2 unless Wi-Fi is connected, in which case
     * it returns 1. Any other id returns 0, e.g. id 5 gives 0.
     */
    public static int getVideoPlayPolicy(int policyId, Context context) {
        if(policyId == 1) {
            return 1;
        } else if(policyId == 0) {
            // 根据当前是否连接WIFI（网络类型1）决定
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(networkInfo == null || !networkInfo.isConnected()) {
                return 2;
            }
            return 1;
        } else if (policyId == 2) {
            return 2;
        }
        return 0;
    }

    private int getMaxVideoDuration() {
        return 30;
    }

    @Override
    public void destory() {
        if(unifiedInterstitialAD != null) {
            unifiedInterstitialAD.destroy();
        }
        unifiedInterstitialAD = null;
        // After this the ad field is null, so isAdReady is false and show reports a play failure.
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
        // Combines the adapter's own state with the SDK's validity check, so an ad that has gone
        // invalid is not shown.
        return unifiedInterstitialAD != null && unifiedInterstitialAD.isValid();
    }

    private UnifiedInterstitialADListener interstitialADListener = new UnifiedInterstitialADListener() {

        @Override
        public void onNoAD(AdError adError) {
            if(mLoadListener != null) {
                mLoadListener.onAdLoadError("" + adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        // An image ad is loaded once received; a video ad only once its video is cached.
        @Override
        public void onADReceive() {
            // The field is read safely because startLoad assigns it before loadAD can call back.
            if(unifiedInterstitialAD.getAdPatternType() != AdPatternType.NATIVE_VIDEO && mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        }

        @Override
        public void onVideoCached() {
            // A video creative is reported loaded only here, once its media is cached.
            if(mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        }

        @Override
        public void onADOpened() {
            if(mImpressListener != null) {
                // Opening the ad is reported as the video start; exposure, leaving the app and
                // render results are not forwarded.
                mImpressListener.onInterstitialAdVideoStart();
            }
        }

        @Override
        public void onADExposure() {

        }

        @Override
        public void onADClicked() {
            if(mImpressListener != null) {
                mImpressListener.onInterstitialAdClicked();
            }
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADClosed() {
            if(mImpressListener != null) {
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
