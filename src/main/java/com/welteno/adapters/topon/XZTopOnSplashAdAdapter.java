/*
 * Loads and shows splash ads through the com.anythink SDK as a custom splash adapter. Loading
 * follows the same path as the reward adapter: the required extras are checked, SDK init runs
 * through XZTopOnAdHolder, and its doFinish callback calls startLoad, which creates a fresh
 * ATSplashAd with a timeout and loads it. One listener field sends load outcomes to mLoadListener
 * and display events to mImpressionListener, copying ad info into the tracking info. show draws
 * the ad into the caller's container only while isAdReady holds.
 */
package com.welteno.adapters.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.welteno.adapters.XZCustomSplashAdapter;
import com.welteno.init.XZTopOnAdHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.Map;

public class XZTopOnSplashAdAdapter extends XZCustomSplashAdapter {

    /**
     * Set from the extras on each load, then used as the placement for ATSplashAd and for the
     * custom rule map.
     */
    private String slotId;
    private ATSplashAd splashAd;
    private static final String TAG = "XZTopOnSplashAdAdapter";

    @Override
    protected void innerLoadCustomNetworkAd(final Context context, Map<String, Object> extras, final Map<String, Object> localExtra) {

        String appId = (String) extras.get("app_id");
        String appKey = (String) extras.get("app_key");
        //广告位ID
        slotId = (String) extras.get("slot_id");
        //渲染模板
        final String personalized_template = (String) extras.get("personalized_template");
        //判断是否存在有效参数
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(slotId)) {
            //开始初始化SDK
            XZTopOnAdHolder.doInit(context, appId, appKey, new XZIInitCallback() {
                @Override
                public void doFinish() {
                    //开始请求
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
        //开屏时限
        int tolerateTimeout = 5000;
        // time_out replaces the default and must be an Integer; for example, time_out 3000 passes
        // 3000 to ATSplashAd, and with no key the value stays 5000.
        if (localExtra.containsKey("time_out")){
            tolerateTimeout = (int) localExtra.get("time_out");
        }
        // The ecpm group is read only inside user_ad_group, and the group map is registered as the
        // slot's custom rules before the ad is built.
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
        //初始化以及加载广告
        splashAd = new ATSplashAd(context, slotId, null, splashAdListener, tolerateTimeout);
        // The listener and timeout go in through the constructor, so loadAd needs nothing more;
        // each startLoad replaces splashAd, so isAdReady follows only the newest ad.
        splashAd.loadAd();
    }


    @Override
    public void show(Activity activity, ViewGroup container) {
        // If the ad cannot be shown, error 90000 goes to the impression listener and the SDK is
        // not called.
        if (activity != null && isAdReady()) {
            splashAd.show(activity,container);
        } else {
            if (mImpressionListener != null) {
                mImpressionListener.onShowAdError("90000", "显示开屏失败 not ready");
            }
        }
    }

    @Override
    public void destory() {
        // Dropping the reference makes isAdReady false, so a later show reports the 90000 error,
        // and a load still pending reports nothing.
        if (splashAd != null) {
            splashAd = null;
        }
    }

    @Override
    public String getPlatformPlacementId() {
        return slotId;
    }

    @Override
    public String getPlatformSDKVersion() {
        return XZTopOnAdHolder.sdkVersion();
    }

    @Override
    public boolean isAdReady() {
        // False once destory has cleared splashAd.
        return splashAd != null && splashAd.isAdReady();
    }

    /**
     * This listener stays attached after destory; onAdLoaded checks for the cleared reference,
     * while the other callbacks still forward.
     */
    private ATSplashAdListener splashAdListener = new ATSplashAdListener() {
        @Override
        public void onAdLoaded(boolean isTimeout) {
            //广告加载成功
            // A load that ends after destory() has nothing left to report.
            if (splashAd == null) {
                return;
            }
            // isTimeout is not read; readiness alone decides between onAdCacheLoaded and error
            // 404.
            ATAdStatusInfo info = splashAd.checkAdStatus();
            if (info.isReady()) {
                ToponUtils.setInfo(getmTrackingInfo(), info.getATTopAdInfo());
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("404", "load success but ready false");
                }
            }

        }

        @Override
        public void onAdLoadTimeout() {
            //加载超时
            if (mImpressionListener != null) {
                // A load timeout goes to the impression listener as a dismiss, not to the load
                // listener, and the tracking info is not updated.
                mImpressionListener.onSplashAdDismiss();
            }
        }

        @Override
        public void onNoAdError(AdError adError) {
            //广告加载失败
            if (mLoadListener != null) {
                // The full error info is passed as the message, not only the description.
                mLoadListener.onAdLoadError(adError.getCode(), adError.getFullErrorInfo());
            }
        }

        @Override
        public void onAdShow(ATAdInfo atAdInfo) {
            //广告展示
            if (mImpressionListener != null) {
                ToponUtils.setInfo(getmTrackingInfo(), atAdInfo);
                mImpressionListener.onSplashAdShow();
            }
        }

        @Override
        public void onAdClick(ATAdInfo atAdInfo) {
            //广告被点击
            if (mImpressionListener != null) {
                ToponUtils.setInfo(getmTrackingInfo(), atAdInfo);
                mImpressionListener.onSplashAdClicked();
            }
        }

        @Override
        public void onAdDismiss(ATAdInfo atAdInfo, IATSplashEyeAd iatSplashEyeAd) {
            //广告层消失时调用
            if (mImpressionListener != null) {
                // A dismiss after display also copies the ad info, unlike the timeout dismiss
                // above.
                ToponUtils.setInfo(getmTrackingInfo(), atAdInfo);
                mImpressionListener.onSplashAdDismiss();
            }
        }
    };

    @Override
    public String getPlatformName() {
        return "topon";
    }

}
