/*
 * Loads and shows splash ads through one loader held by the singleton. Loader events go to an
 * optional external listener, and show events go to a splash listener. The splash listener is
 * cleared after a dismiss or a show error, so it must be set again before each show. After a
 * failed load or a dismiss, a new load is scheduled five seconds later with the current main
 * activity and the last container passed to loadAd. Events are reported with the position label
 * "main_ui".
 */
package com.welteno.preload;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alneto.model.Global;
import com.alneto.utils.ToastUtils;
import com.alneto.utils.Utils;
import com.welteno.StatManager;
import com.welteno.api.splash.SplashAd;
import com.welteno.api.splash.XZSplashAd;
import com.welteno.api.splash.loader.XZSplashAdListener;
import com.welteno.api.splash.loader.XZSplashEyeAd;
import com.welteno.interfaces.XZAdNetworkListener;
import com.welteno.model.XZAdSlot;
import com.welteno.model.WELTENO;
import com.welteno.model.data.XZAdError;
import com.welteno.model.data.XZAdInfo;
import com.welteno.model.data.XZErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 开屏广告
 */
public class SplashAdMgr {

    private static final String TAG = "SplashAdMgr";

    private static SplashAdMgr instance;
    public static synchronized SplashAdMgr getInstance() {
        if (instance == null) {
            instance = new SplashAdMgr();
        }
        return instance;
    }


    /**
     * Optional receiver of load results; it also gets the error built in loadAd when ads are
     * switched off.
     */
    private XZAdNetworkListener mLoaderListener;
    private XZSplashAdListener mSplashAdListener;
    /**
     * The last container given to loadAd; delayed reloads reuse it, and a dismiss empties it.
     */
    private ViewGroup container;
    
    private XZSplashAd splashAd;

    public SplashAdMgr() {
    }

    public void setLoaderListener(XZAdNetworkListener listener) {
        mLoaderListener = listener;
    }

    public void setSplashListener(XZSplashAdListener listener) {
        mSplashAdListener = listener;
    }


    XZAdNetworkListener networkListener = new XZAdNetworkListener() {
        @Override
        public void onAdLoaded(XZAdInfo adInfo) {
            StatManager.getInstance().adSplashStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(),  "main_ui", "report_splash_loaded");
            if (SplashAdMgr.this.mLoaderListener != null) {
                SplashAdMgr.this.mLoaderListener.onAdLoaded(adInfo);
            }
            WELTENO.i(TAG, "onSplashAdLoaded");
        }

        @Override
        public void onAdLoadFail(XZAdError adError) {
            if (SplashAdMgr.this.mLoaderListener != null) {
                SplashAdMgr.this.mLoaderListener.onAdLoadFail(adError);
            }
            // Each failure schedules another load 5000 ms later; nothing here caps the number of
            // retries.
            Global.getInstance().postDelayOnMainThread(() -> {
                SplashAdMgr.getInstance().loadAd(Global.getApp().currentMainActivity(), container);
            }, 5000);

            WELTENO.i(TAG, "SplashonNoAdError");
        }

        @Override
        public void onStartRequest(XZAdInfo adInfo) {
            StatManager.getInstance().adSplashStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(),  "main_ui", "report_splash_start_request");
        }
    };

    XZSplashAdListener splashAdListener = new XZSplashAdListener() {
        @Override
        public void onShowAdError(XZAdError adError, XZAdInfo adInfo) {
            WELTENO.i(TAG, "SplashononShowAdError");

            if (null != mSplashAdListener) {
                mSplashAdListener.onShowAdError(adError, adInfo);
            }

            // Cleared even when it was null, so one registered listener hears at most one error or
            // dismiss.
            mSplashAdListener = null;
        }

        @Override
        public void onAdShow(XZAdInfo adInfo) {
            // The show is reported only while adInfo is not yet marked shown, with its ecpm
            // attached.
            if (!adInfo.isShowed()) {
                StatManager.getInstance().adSplashStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(), "main_ui", "report_splash_show", adInfo.getEcpm());
            }
            WELTENO.i(TAG, "SplashonAdShow");

        }

        @Override
        public void onAdClick(XZAdInfo adInfo) {
            if (!adInfo.isClicked()) {
                StatManager.getInstance().adSplashStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(), "main_ui", "report_splash_click");
            }
            WELTENO.i(TAG, "SplashonAdClick");
        }

        @Override
        public void onAdDismiss(XZAdInfo adInfo, XZSplashEyeAd splashEyeAd) {
            WELTENO.i(TAG, "SplashonAdDismiss");
            if (null != mSplashAdListener) {
                mSplashAdListener.onAdDismiss(adInfo, splashEyeAd);
            }

            mSplashAdListener = null;

            // 播放完成，开始加载下一个
            removeAdFromGameContainer(container);

            // Queued 5000 ms after the dismiss so a later show call can find an ad ready.
            Global.getInstance().postDelayOnMainThread(() -> {
                SplashAdMgr.getInstance().loadAd(Global.getApp().currentMainActivity(), container);
            }, 5000);
        }
    };

    /**
     * When ads are switched off, the loader listener gets an error built from code "503" and
     * nothing loads. With no slot it shows a toast and returns without storing the container. The
     * loader is created once with the first activity, and the extras are rebuilt on each call.
     */
    public void loadAd(Activity activity, ViewGroup container) {
        if (!Global.appConfig().isOpenAd()) {
            if (null != mLoaderListener) {
                mLoaderListener.onAdLoadFail(XZErrorCode.getErrorCode("503", "", ""));
            }

            return;
        }
        XZAdSlot slot = WELTENO.getInstance().getAdSlot();
        if (slot == null) {
            ToastUtils.show("广告位没准备好");
            return;
        }
        this.container = container;
        if (splashAd == null) {
            String slotId = WELTENO.getInstance().getAdSlot().splash_slot_id;
            splashAd = new XZSplashAd(activity, slotId);
            splashAd.setNetworkListener(networkListener);
        }

        Map<String, Object> params = new HashMap<>();
        // Extras sent with each load: time_out set to 5000, and the activity's display width and
        // height in pixels.
        params.put("time_out", 5000);
        params.put("key_width", activity.getResources().getDisplayMetrics().widthPixels);
        params.put("key_height", activity.getResources().getDisplayMetrics().heightPixels);

        splashAd.setLocalExtra(params);

        splashAd.load();
    }

    /**
     * Shows the ad at once if one is ready. Otherwise it only starts a load, so the caller must
     * call show again later to display it.
     */
    public void show(Activity activity, ViewGroup container) {
        if (splashAd != null && splashAd.isAdReady() ) {
            WELTENO.i(TAG, "splashAd 加载成功 ，即将显示");
            SplashAd ad = splashAd.getSplashAd();
            ad.setInteractionListener(splashAdListener);
            ad.show(activity, container);
            return;
        }
        loadAd(activity, container);
        WELTENO.e(TAG, "splashAd 初始化成功 ，ready = false，尚未加载");
    }

    /**
     * Detaches every child of the container, not only the ad view; a null container is ignored.
     */
    private void removeAdFromGameContainer(ViewGroup container) {
        if (container == null) {
            return;
        }
        // 倒序遍历，移除子 View 时下标不会错位
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View view = container.getChildAt(i);
            Utils.removeSelfFromParent(view);
        }
    }


}
