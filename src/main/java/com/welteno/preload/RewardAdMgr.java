/*
 * Loads, shows and reports rewarded video ads through one shared loader kept by the singleton.
 * loadAd creates the loader on first use and starts a load. showAd gives a buffered ad the video
 * listener and stores the caller's handler and task flag, which the listener callbacks read later.
 * Both a failed load and the start of playback call loadNext, which schedules a retry five seconds
 * later while no ad is buffered, so the next ad is usually loading while the current one plays.
 * Closing the video reports the watch outcome, refreshes the ecpm config and releases the handler.
 */
package com.welteno.preload;

import android.app.Activity;

import com.alneto.model.Global;
import com.alneto.utils.RxBus;
import com.alneto.utils.ToastUtils;
import com.welteno.StatManager;
import com.welteno.api.reward.RewardAd;
import com.welteno.api.reward.XZRewardAd;
import com.welteno.api.reward.loader.XZRewardVideoListener;
import com.welteno.interfaces.XZAdNetworkListener;
import com.welteno.interfaces.XZIAdLogicHandler;
import com.welteno.model.XZAdSlot;
import com.welteno.model.XZFailAdMgr;
import com.welteno.model.WELTENO;
import com.welteno.model.data.XZAdContext;
import com.welteno.model.data.XZAdError;
import com.welteno.model.data.XZAdInfo;
import com.welteno.preload.config.RewardAdEcpmGroupMgr;
import com.welteno.preload.group.AdLoaderBase;

/**
 * 激励视频加载，点击，跳转视频等
 */
public class RewardAdMgr extends AdLoaderBase {

    /**
     * Created on first use; getInstance is synchronized so concurrent first calls share one
     * instance.
     */
    private static RewardAdMgr instance;
    public static synchronized RewardAdMgr getInstance() {
        if (instance == null) {
            instance = new RewardAdMgr();
        }
        return instance;
    }
    public static final String TAG = "RewardAdMgr";


    /**
     * Created once by loadAd and reused for every later load and show; null until the first load.
     */
    private XZRewardAd rewardAd;
    /**
     * Set by showAd before show, and read by the show and click callbacks to add task-specific
     * stats.
     */
    private boolean isForTask;
    /**
     * Counts scheduled retries. onAdLoaded resets it to zero, and loadNextRunnable stops once it
     * exceeds 10, so at most 11 retries follow one success.
     */
    private int loadFailedTimes = 0;
    private String pos = "reward";



    /**
     * Registered on the loader once; a failed load calls loadNext for a delayed retry.
     */
    private XZAdNetworkListener networkListener = new XZAdNetworkListener() {
        @Override
        public void onAdLoaded(XZAdInfo adInfo) {
            loadFailedTimes = 0;
            loadedStat(adInfo, pos);
            WELTENO.i(TAG, "激励视频加载成功:" + adInfo.getSubPlatformName());
        }

        @Override
        public void onAdLoadFail(XZAdError adError) {
            WELTENO.i(TAG, "激励视加载失败");
            loadNext();
        }

        @Override
        public void onStartRequest(XZAdInfo adInfo) {
            WELTENO.i(TAG, "激励视开始加载");
            requestStat(adInfo, pos);
        }
    };

    /**
     * Attached to each ad in showAd; its callbacks use the isForTask and logicHandler values
     * stored by that call.
     */
    private XZRewardVideoListener videoListener = new XZRewardVideoListener() {
        @Override
        public void onRewardedVideoAdPlayStart(XZAdInfo adInfo) {
            showStat(adInfo, pos, isForTask);
            WELTENO.i(TAG, "激励视开始播放:" + adInfo.getSubPlatformName());
            // Queues loading of the next ad while this one plays, if the loader has no ad ready.
            loadNext();
        }

        @Override
        public void onRewardedVideoAdPlayEnd(XZAdInfo xzAdInfo) {
            WELTENO.i(TAG, "激励视开结束播放");
        }

        @Override
        public void onRewardedVideoAdPlayFailed(XZAdError adError, XZAdInfo adInfo) {
            WELTENO.i(TAG, "激励视开播放失败");
            if (null != logicHandler) {
                logicHandler.onAdFailed("show ad play failed");
            }
        }

        @Override
        public void onRewardedVideoAdClosed(XZAdInfo adInfo) {
            WELTENO.i(TAG, "激励视closed");
            videoClosed(adInfo);
        }

        @Override
        public void onRewardedVideoAdPlayClicked(XZAdInfo adInfo) {
            videoClicked(adInfo, pos, isForTask);
            WELTENO.i(TAG, "激励视clicked");
        }

        @Override
        public void onReward(XZAdInfo xzAdInfo) {
            WELTENO.i(TAG, "激励视onReward");
        }
    };

    public RewardAdMgr() {

    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    protected String getAdType() {
        return "reward";
    }

    /**
     * Handles the close in this order: report the watch outcome, update the condition through the
     * singleton, reload the ecpm config, then notify and drop the handler so a later ad cannot
     * call back into it.
     */
    private void videoClosed(XZAdInfo adInfo) {

        videoCloseStat(adInfo, pos);

        RewardAdMgr.getInstance().conditionUpdate(adInfo);
        loadAdEcpmConfig();
        if (null != logicHandler) {
            logicHandler.onAdDismissed(adInfo);
            logicHandler = null;
        }
    }



    /**
     * Does nothing when ads are switched off in the app config, and with no ad slot yet it shows a
     * toast and returns. The activity is used only when the loader is first created; the local
     * extras are rebuilt from the ecpm group config on every call.
     */
    public void loadAd(Activity activity) {
        if (!Global.appConfig().isOpenAd()) {
            return;
        }
        XZAdSlot slot = WELTENO.getInstance().getAdSlot();
        if (slot == null) {
            ToastUtils.show("广告位没准备好");
            return;
        }
        if (rewardAd == null) {
            String slotId = slot.reward_slot_id;
            rewardAd = new XZRewardAd(activity, slotId);
            rewardAd.setNetworkListener(networkListener);
        }
        rewardAd.setLocalExtra(this.getLocalParams(RewardAdEcpmGroupMgr.getInstance()));

        rewardAd.load();
    }


    /**
     * Delayed retry body. It is skipped when XZFailAdMgr limits reward loads or after more than 10
     * retries, and it loads only while the app is in the foreground, using the app's current main
     * activity.
     */
    Runnable loadNextRunnable = () -> {
        WELTENO.i(TAG, "retryRunnable");

        XZAdContext adContext = new XZAdContext();
        adContext.ad_type = "reward";
        if (XZFailAdMgr.getInstance().isLimit(adContext)) {
            return;
        }
        if (loadFailedTimes > 10) {
            return;
        }
        // Counted before the foreground check, so a retry skipped in the background still uses up
        // one attempt.
        loadFailedTimes++;
        if (Global.getApp().isAppForground()) {
            loadAd(Global.getApp().currentMainActivity());
        }
    };

    /**
     * Schedules one retry 5000 ms later on the main thread; no retry is scheduled while an ad is
     * already ready.
     */
    private void loadNext() {
        if (!isReady()) {
            Global.getInstance().postDelayOnMainThread(loadNextRunnable, 5000);
        }
    }

    /**
     * With no loader yet or no buffered ad, the handler gets onAdFailed and a load starts.
     */
    public void showAd(Activity activity, XZIAdLogicHandler logicHandler, boolean isForTask) {
        // Both failure branches report "no ad for show" to the handler and start a load with the
        // current main activity, not the activity passed in.
        if (rewardAd == null) {
            ToastUtils.show("广告未准备好，请稍后...");
            logicHandler.onAdFailed("no ad for show");
            loadAd(Global.getApp().currentMainActivity());

            return;
        }

        RewardAd ad = rewardAd.getRewardAd();

        if (ad == null) {
            ToastUtils.show("广告正在准备中，请稍后...");
            WELTENO.i(TAG, "激励视还没准备好");
            logicHandler.onAdFailed("no ad for show");

            loadAd(Global.getApp().currentMainActivity());
            return;
        }

        WELTENO.i("即将显示激励视频");

        // Stored before show so the video callbacks see this call's flag and handler.
        this.isForTask = isForTask;

        this.logicHandler = logicHandler;
        ad.setInteractionListener(videoListener);
        ad.show(activity);
    }

    @Override
    public boolean isReady() {
        return rewardAd != null && rewardAd.isAdReady();
    }

    /**
     * 请求上报api
     * @param adInfo
     * @param pos
     */
    public void requestStat(XZAdInfo adInfo, String pos) {
        StatManager.getInstance().adRewardStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(), pos, "report_rewardad_start_request");
    }

    /**
     * 加载成功上报api
     * @param adInfo
     * @param pos
     */
    public void loadedStat(XZAdInfo adInfo, String pos) {
        StatManager.getInstance().adRewardStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(), pos, "report_rewardad_loaded");
    }

    /**
     * 观看上报api
     * @param adInfo
     * @param pos
     */
    public void videoCloseStat(XZAdInfo adInfo, String pos) {
        // The outcome depends on getRewarded at close time. The same event is sent twice: once
        // plain and once with an underscore and the user-type flag appended.
        String subEvent = "";
        if (!adInfo.getRewarded()) {
            subEvent = "report_rewardad_uncomplete";
        } else  {
            subEvent = "report_rewardad_complete";
        }

        StatManager.getInstance().adRewardStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(), pos, subEvent);

        String userType = Global.getUserInfo().getNewUserFlagStr();
        StatManager.getInstance().adRewardStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(), pos, subEvent + "_" + userType);
    }

    /**
     * 点击上报api
     * @param adInfo
     * @param pos
     * @param isForTask
     */
    public void videoClicked(XZAdInfo adInfo, String pos, boolean isForTask) {
        // Generic click stats are sent only while adInfo is not yet marked clicked, so repeated
        // clicks on one ad count once; the task stats below are sent on every click.
        if (!adInfo.isClicked()) {
            StatManager.getInstance().adRewardStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(), pos, "report_rewardad_click");
            StatManager.getInstance().gameAdStat("reward", "click", adInfo.getSubPlatformName());
        }

        if (isForTask) {
            AdClickEvent event = new AdClickEvent();
            event.info = adInfo;
            RxBus.getInstance().post(event);

            StatManager.getInstance().adRewardStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(), pos, "report_cbd_rewardad_click");
            WELTENO.i(TAG, "高额任务 视频被点击");
        } else {
            WELTENO.i(TAG, "普通视频被点击");
        }
    }

    /**
     * 展示上报api
     * @param adInfo
     * @param pos
     * @param isForTask
     */
    public void showStat(XZAdInfo adInfo, String pos, boolean isForTask) {
        // Every show stat, including the task one, is skipped for an ad already marked shown.
        if (adInfo.isShowed()) {
            return;
        }

        if (isForTask) {
            StatManager.getInstance().adRewardStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(), pos, "report_cbd_rewardad_show");
        }

        StatManager.getInstance().gameAdStat("reward", "show", adInfo.getSubPlatformName());

        StatManager.getInstance().adRewardStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(), pos, "report_rewardad_show", adInfo.getRealEcpm());


        String userType = Global.getUserInfo().getNewUserFlagStr();
        StatManager.getInstance().adRewardStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(), pos, "report_rewardad_show_" + userType, adInfo.getRealEcpm());

    }

}
