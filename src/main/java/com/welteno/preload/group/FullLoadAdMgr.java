/*
 * Keeps one shared full-screen video ad preloaded and shows it on request, reporting each
 * lifecycle step to StatManager. loadAd creates the XZInterstitialAd once, attaches
 * networkListener and starts a load. networkListener records the outcome through the base-class
 * setters and schedules another load 5 seconds after a failure. showAd gives the ready ad
 * interstitialExListener and remembers the caller's handler, which the close and play-error
 * callbacks then notify. Both show start and close lead to loadNext, so a fresh ad is fetched once
 * the current one is used.
 */
package com.welteno.preload.group;

import android.app.Activity;
import android.text.TextUtils;

import com.alneto.model.Global;
import com.alneto.utils.ToastUtils;
import com.welteno.StatManager;
import com.welteno.api.interstitial.InterstitialAd;
import com.welteno.api.interstitial.XZInterstitialAd;
import com.welteno.api.interstitial.loader.XZInterstitialExListener;
import com.welteno.interfaces.XZAdNetworkListener;
import com.welteno.interfaces.XZIAdLogicHandler;
import com.welteno.model.WELTENO;
import com.welteno.model.data.XZAdError;
import com.welteno.model.data.XZAdInfo;
import com.welteno.preload.config.FullAdEcpmGroupMgr;

public class FullLoadAdMgr extends AdLoaderBase {

    private final static String TAG = "FullLoadAdMgr";
    /**
     * Lazily created by getInstance; the synchronized accessor makes concurrent first calls end up
     * sharing a single manager.
     */
    private static FullLoadAdMgr instance;
    /**
     * Handler from the latest showAd call that reached the show step. The close and play-error
     * callbacks report to it, and it is replaced by the next successful show rather than cleared.
     */
    private XZIAdLogicHandler adLogicHandler;


    public static synchronized FullLoadAdMgr getInstance() {
        if (instance == null) {
            instance = new FullLoadAdMgr();
        }
        return instance;
    }


    /**
     * Created on the first loadAd that passes the config checks and reused afterwards, so it stays
     * bound to the activity and slot id given at that time.
     */
    private XZInterstitialAd interstitialAd;

    /**
     * Load-phase callbacks. Each outcome refreshes the request count kept against
     * FullAdEcpmGroupMgr, so the local params of the next load reflect it.
     */
    private XZAdNetworkListener networkListener = new XZAdNetworkListener() {
        @Override
        public void onAdLoaded(XZAdInfo info) {
            //全屏视频缓存成功回调
            WELTENO.i(TAG, "onInterstitialAdLoaded");
            setLoadSuccess(true);
            setLastRealEcpm(info.getRealEcpm());
            updateRequestNum(FullAdEcpmGroupMgr.getInstance());
            StatManager.getInstance().adFullsStat(info.getSubPlatformName(), info.getXzPlacementId(), "full", "full_report_rewardad_loaded");
        }

        @Override
        public void onAdLoadFail(XZAdError adError) {
            //全屏视频加载失败回调，5秒后重新加载
            setLoadSuccess(false);
            updateRequestNum(FullAdEcpmGroupMgr.getInstance());
            // Every failure schedules a retry after 5000 ms, using whatever main activity is
            // current at that moment rather than the activity of the failed call.
            Global.getInstance().postDelayOnMainThread(
                    () -> FullLoadAdMgr.this.loadAd(Global.getApp().currentMainActivity())
                    , 5000);
            WELTENO.i(TAG, "onInterstitialAdLoadFail");
        }

        @Override
        public void onStartRequest(XZAdInfo info) {
            StatManager.getInstance().adFullsStat(info.getSubPlatformName(), info.getXzPlacementId(), "full", "full_report_rewardad_start_request");
        }
    };


    /**
     * Show-phase callbacks, attached to the loaded ad in showAd just before it is displayed.
     */
    private XZInterstitialExListener interstitialExListener = new XZInterstitialExListener() {
        @Override
        public void onInterstitialAdClicked(XZAdInfo info) {
            WELTENO.i(TAG, "onInterstitialAdClicked");
            // Click stats are sent only while info.isClicked() is false, so that flag on the ad
            // info decides whether a click is counted.
            if (!info.isClicked()) {
                StatManager.getInstance().adFullsStat(info.getSubPlatformName(), info.getXzPlacementId(), "full", "full_report_rewardad_click");

                StatManager.getInstance().gameAdStat("full", "click", info.getSubPlatformName());
            }
        }


        @Override
        public void onInterstitialAdClose(XZAdInfo info) {
            //全屏视频关闭回调
            WELTENO.i(TAG, "onInterstitialAdClose");

            // The handler is notified before completion stats are sent and before the next load is
            // requested.
            if (adLogicHandler != null) {
                adLogicHandler.onAdDismissed(info);
            }

            StatManager.getInstance().adFullsStat(info.getSubPlatformName(), info.getXzPlacementId(), "full", "full_report_rewardad_complete");
            // The new-user flag is appended to a second event name, so completions are counted
            // both overall and per user group.
            String isNew = Global.getUserInfo().getNewUserFlagStr();
            StatManager.getInstance().adFullsStat(info.getSubPlatformName(), info.getXzPlacementId(),
                    "full", "full_report_rewardad_complete_" + isNew);
            loadNext();

        }

        @Override
        public void onInterstitialAdVideoStart(XZAdInfo info) {
            //全屏视频开始展示回调
            WELTENO.i(TAG, "onInterstitialAdVideoStart");


            // The first show event carries the real eCPM, while the new-user variant below carries
            // getEcpm instead.
            if (!info.isShowed()) {
                StatManager.getInstance().adFullsStat(info.getSubPlatformName(), info.getXzPlacementId(), "full", "full_report_rewardad_show", info.getRealEcpm());
                StatManager.getInstance().gameAdStat("full", "show", info.getSubPlatformName());

                String isNew = Global.getUserInfo().getNewUserFlagStr();
                StatManager.getInstance().adFullsStat(info.getSubPlatformName(), info.getXzPlacementId(),
                        "full", "full_report_rewardad_show_" + isNew, info.getEcpm());
            }
            // Calling loadNext at show start, and not only at close, lets the replacement load
            // while the current video plays. The later call from close then finds it loading or
            // ready.
            loadNext();
        }

        @Override
        public void onInterstitialAdVideoEnd(XZAdInfo info) {
            //全屏视频正常播放结束回调
            WELTENO.i(TAG, "onInterstitialAdVideoEnd");
        }

        @Override
        public void onInterstitialAdVideoError(XZAdError adError) {
            //全屏视频播放出错回调
            WELTENO.i(TAG, "onInterstitialAdVideoError：" + adError.getFullErrorInfo());
            // Only the handler is told here; no reload is scheduled on a play error.
            if (adLogicHandler != null) {
                adLogicHandler.onAdFailed("show ad play failed");
            }
        }

        @Override
        public void onDeeplinkCallback(XZAdInfo info, boolean isSuccess) {
        }

    };

    /**
     * Schedules a load 1000 ms later only when no ready ad exists. If a load is already running,
     * loadAd returns at its isLoading check, so no second request starts.
     */
    private void loadNext() {
        if (!isReady()) {
            Global.getInstance().postDelayOnMainThread(
                    () -> loadAd(Global.getApp().currentMainActivity())
                    , 1000);
        }
    }

    /**
     * Precondition chain: ads enabled in the app config, an ad slot present, and a non-empty
     * full_slot_id. Any failed check returns without loading and without any callback.
     */
    public void loadAd(Activity activity) {

        if (!Global.appConfig().isOpenAd()) {
            return;
        }

        if (WELTENO.getInstance().getAdSlot() == null) {
            ToastUtils.show("广告位没准备好");
            return;
        }
        if (TextUtils.isEmpty(WELTENO.getInstance().getAdSlot().full_slot_id)) {
            WELTENO.e(TAG, "全屏slot_id 为 null");
            return;
        }

        if (interstitialAd == null) {

            if (TextUtils.isEmpty(WELTENO.getInstance().getAdSlot().full_slot_id)) {
                WELTENO.e(TAG, "全屏视频 loadAd slot_id 为null, 请检查广告配置文件");
                return;
            }

            //实例化全屏视频对象
            interstitialAd = new XZInterstitialAd(activity, WELTENO.getInstance().getAdSlot().full_slot_id);
            //设置视频加载相关网络回调
            interstitialAd.setNetworkListener(networkListener);
        }

        //加载全屏视频广告
        if (interstitialAd.checkAdStatus().isLoading()) {
            // Returns while a load is in flight, so a second load is never started on the same
            // object.
            return;
        }

        // The eCPM-group params are read again from FullAdEcpmGroupMgr on every load, so they
        // follow the request count updated in networkListener.
        interstitialAd.setLocalExtra(getLocalParams(FullAdEcpmGroupMgr.getInstance()));
        interstitialAd.load();
    }


    /**
     * logicHandler must be non-null, because both failure paths call it directly. On a miss it
     * fails immediately and starts a load rather than waiting for one.
     */
    public void showAd(Activity activity, XZIAdLogicHandler logicHandler) {

        if (interstitialAd != null && interstitialAd.isAdReady()) {
            WELTENO.i(TAG, "fullad 加载成功 ，即将显示");
            InterstitialAd interstitialAdEx = interstitialAd.getInterstitialAd();

            if (interstitialAdEx != null) {
                // Stored only on this success path, so a failed show leaves the earlier handler in
                // place.
                this.adLogicHandler = logicHandler;
                interstitialAdEx.setInteractionListener(interstitialExListener);
                interstitialAdEx.show(activity);
            } else {
                logicHandler.onAdFailed("no ad for show");
            }
        } else {
            logicHandler.onAdFailed("no ad for show");
            loadAd(activity);
            WELTENO.e(TAG, "inters 初始化成功 ，ready = false，尚未加载");
        }

    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isAdReady();
    }

    @Override
    protected String getAdType() {
        return "fullvideo";
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

}
