/*
 * Keeps one reward-video ad ready from two loaders and shows it. One loader uses the topon slot,
 * and its results land in a shared cache keyed by platform "topon". A second loader uses the
 * general reward slot. It is tried when the topon load fails, or when EcpmMgr reports a platform
 * with a higher real eCPM than the cached topon ad. The loadingHigh flag marks that second load as
 * in progress; showAd refuses to show while it is set, and otherwise prefers the second loader's
 * ad over the topon one. After a failed second load, a video start or a close, loadNextRunnable is
 * posted five seconds later to reload topon, capped by loadFailedTimes. Display callbacks report
 * stats to RewardAdMgr and pass the outcome to the stored logic handler.
 */
package com.welteno.preload.group;

import android.app.Activity;
import android.text.TextUtils;

import com.alneto.model.Global;
import com.alneto.utils.ToastUtils;
import com.welteno.api.reward.RewardAd;
import com.welteno.api.reward.XZRewardAd;
import com.welteno.api.reward.loader.XZRewardVideoListener;
import com.welteno.interfaces.XZAdNetworkListener;
import com.welteno.interfaces.XZIAdLogicHandler;
import com.welteno.model.XZAdCacheDataMgr;
import com.welteno.model.XZAdSlot;
import com.welteno.model.XZFailAdMgr;
import com.welteno.model.WELTENO;
import com.welteno.model.data.XZAdCacheInfo;
import com.welteno.model.data.XZAdContext;
import com.welteno.model.data.XZAdError;
import com.welteno.model.data.XZAdInfo;
import com.welteno.preload.RewardAdMgr;
import com.welteno.preload.config.EcpmMgr;
import com.welteno.preload.config.RewardAdEcpmGroupMgr;

import java.util.HashMap;
import java.util.Map;

public class RewardEcpmAdMgr extends AdLoaderBase {
    private static RewardEcpmAdMgr instance;
    private XZRewardAd rewardAd;
    private XZRewardAd toponRewardAdLoader;
    /**
     * Set by loadAd and cleared by either callback of the general loader; loadTopOn also clears it
     * before each topon load. While it is true, showAd rejects every request.
     */
    private boolean loadingHigh;
    /**
     * Retry counter for loadNextRunnable, reset to zero by any successful load. Runs that see
     * values 0 through 10 proceed, so at most eleven retries run before a success resets it.
     */
    private int loadFailedTimes = 0;
    /**
     * Position label passed with the request, load, close and click stats.
     */
    private String pos = "rewardecpm";
    /**
     * Taken from the latest showAd call and sent with the show and click stats of that ad.
     */
    private boolean isForTask;

    public static final String TAG = "RewardEcpmAdMgr";

    /**
     * Synchronized so that concurrent first calls share one lazily created instance.
     */
    public static synchronized RewardEcpmAdMgr getInstance() {
        if (instance == null) {
            instance = new RewardEcpmAdMgr();
        }
        return instance;
    }

    /**
     * Callbacks for the topon loader. A success may chain into the higher-eCPM load, and a failure
     * goes straight to it.
     */
    private XZAdNetworkListener toponNetworkListener = new XZAdNetworkListener() {
        @Override
        public void onAdLoaded(XZAdInfo adInfo) {
            WELTENO.i(TAG, "toponNetworkListener :激励视频加载成功:" + adInfo.getSubPlatformName() + ",ecpm=" + adInfo.getEcpm()
                    + ",real=" + adInfo.getRealEcpm() + ",分组ID=" + adInfo.getSegmentId());
            loadSuccess(adInfo);
        }

        @Override
        public void onAdLoadFail(XZAdError error) {
            WELTENO.i(TAG, "激励视加载失败 toponNetworkListener");
            loadFailed();
        }

        @Override
        public void onStartRequest(XZAdInfo adInfo) {
            WELTENO.i(TAG, "激励视开始加载:" + adInfo.getmPlatformPlacementId() + ",platform:" + adInfo.getSubPlatformName() + ",adType:" + adInfo.getAdType());
            RewardAdMgr.getInstance().requestStat(adInfo, pos);
        }
    };

    /**
     * Callbacks for the general loader started by loadAd. Both outcomes clear loadingHigh, so
     * showAd can proceed afterwards.
     */
    private XZAdNetworkListener networkListener = new XZAdNetworkListener() {
        @Override
        public void onAdLoaded(XZAdInfo adInfo) {
            loadFailedTimes = 0;
            RewardAdMgr.getInstance().loadedStat(adInfo, pos);
            WELTENO.i(TAG, "激励视频加载成功 networkListener:" + adInfo.getSubPlatformName() + ",ecpm=" + adInfo.getEcpm() + ",realecpm=" + adInfo.getRealEcpm());
            loadingHigh = false;
        }

        @Override
        public void onAdLoadFail(XZAdError error) {
            WELTENO.i(TAG, "激励视加载失败 networkListener");
            loadingHigh = false;
            // Schedules a topon retry only when no topon ad is cached; with one cached there is
            // still something to show.
            if (!isToponReady()) {
                Global.getInstance().postDelayOnMainThread(loadNextRunnable, 5000);
            }
        }

        @Override
        public void onStartRequest(XZAdInfo adInfo) {
            WELTENO.i(TAG, "激励视开始加载");
            RewardAdMgr.getInstance().requestStat(adInfo, pos);
        }
    };

    /**
     * Records the topon result (request count, last real eCPM, success flag) before the
     * comparison. If a higher platform exists, loadingHigh stays as loadAd just set it; otherwise
     * it is cleared.
     */
    private void loadSuccess(XZAdInfo xzAdInfo) {
        loadFailedTimes = 0;
        updateRequestNum(RewardAdEcpmGroupMgr.getInstance());
        setLastRealEcpm(xzAdInfo.getRealEcpm());

        setLoadSuccess(true);
        RewardAdMgr.getInstance().loadedStat(xzAdInfo, pos);

        if (checkEcpmAndLoadContinue()) {
            return;
        }
        loadingHigh = false;
    }

    /**
     * A topon failure falls back to the general slot at once, rather than waiting for the retry
     * timer.
     */
    private void loadFailed() {
        updateRequestNum(RewardAdEcpmGroupMgr.getInstance());
        setLoadSuccess(false);
        loadAd(Global.getApp().currentMainActivity());
    }

    /**
     * Wraps the cached topon ad and asks EcpmMgr whether another platform beats its sub-platform
     * and real eCPM. If one does, it starts loadAd, which sets loadingHigh, and returns true. For
     * example, a cached real eCPM of 30 with a known platform above it leads to loadAd; with none
     * above, it returns false.
     */
    private boolean checkEcpmAndLoadContinue() {
        RewardAd toponRewardAd = new RewardAd(XZAdCacheDataMgr.getInstance().getCacheByPlatform("topon", "reward"));
        RealEcpm toponEcpm = new RealEcpm(toponRewardAd.getAdInfo().getSubPlatformName(), toponRewardAd.getAdInfo().getRealEcpm());

        if (EcpmMgr.getInstance().isHaveHighEcpmPlatform(toponEcpm)) {
            loadAd(Global.getApp().currentMainActivity());
            WELTENO.i(TAG, "有更高的广告平台");
            return true;
        } else {
            WELTENO.i(TAG, "没有更高的广告平台");
        }
        return false;
    }

    private XZRewardVideoListener videoListener = new XZRewardVideoListener() {
        @Override
        public void onRewardedVideoAdPlayStart(XZAdInfo adInfo) {
            RewardAdMgr.getInstance().showStat(adInfo, "rewardecpm", isForTask);
            WELTENO.i(TAG, "激励视开始播放");
            // isReady checks only the general loader, so whenever that loader holds no ready ad, a
            // topon reload is queued five seconds later.
            if (!isReady()) {
                Global.getInstance().postDelayOnMainThread(loadNextRunnable, 5000);
            }
        }

        @Override
        public void onRewardedVideoAdPlayEnd(XZAdInfo adInfo) {
            WELTENO.i(TAG, "激励视开结束播放");
        }

        @Override
        public void onRewardedVideoAdPlayFailed(XZAdError error, XZAdInfo adInfo) {
            WELTENO.i(TAG, "激励视开播放失败");
            // Reports the failure only; the handler stays stored, unlike on close.
            if (logicHandler != null) {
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
            RewardAdMgr.getInstance().videoClicked(adInfo, pos, isForTask);
            WELTENO.i(TAG, "激励视clicked");
        }

        @Override
        public void onReward(XZAdInfo adInfo) {
            WELTENO.i(TAG, "激励视onReward");
        }
    };

    /**
     * Stats and the condition update run first, then loadAdEcpmConfig refreshes the eCPM
     * configuration. The handler is then notified and dropped, so a repeated close only logs an
     * error.
     */
    private void videoClosed(XZAdInfo adInfo) {
        WELTENO.i(TAG, "videoClosed,platform=" + adInfo.getPlatformName() + ",subplatform=" + adInfo.getSubPlatformName());

        RewardAdMgr.getInstance().videoCloseStat(adInfo, pos);
        RewardAdMgr.getInstance().conditionUpdate(adInfo);
        loadAdEcpmConfig();
        if (logicHandler != null) {
            logicHandler.onAdDismissed(adInfo);
            logicHandler = null;
        } else {
            WELTENO.e(TAG, "adLogicHandler is null why???");
        }
        if (!isReady()) {
            Global.getInstance().postDelayOnMainThread(loadNextRunnable, 5000);
        }
    }

    /**
     * Preload entry point. When a topon ad is already cached, it only runs the eCPM comparison,
     * which may start the general loader. Otherwise it creates the topon loader once and starts a
     * load, unless one is already loading or the limit blocks it.
     */
    public void loadTopOn(Activity activity) {
        if (!Global.appConfig().isOpenAd()) {
            return;
        }
        if (isToponReady()) {
            checkEcpmAndLoadContinue();
            return;
        }

        XZAdSlot adSlot = WELTENO.getInstance().getAdSlot();
        if (adSlot == null) {
            ToastUtils.show("广告位没准备好");
            return;
        }

        if (isLimit()) {
            return;
        }

        if (toponRewardAdLoader == null) {
            String slotId = adSlot.reward_topon_slot_id;
            if (TextUtils.isEmpty(WELTENO.getInstance().getAdSlot().reward_topon_slot_id)) {
                WELTENO.i(TAG, "激励视频 slot_id 为null, 请检查广告配置文件");
                return;
            }
            toponRewardAdLoader = new XZRewardAd(activity, slotId);
            toponRewardAdLoader.setWeightMode(1);
            toponRewardAdLoader.setNetworkListener(toponNetworkListener);
        }

        // Prevents overlapping topon loads; a call made while loading does nothing.
        if (toponRewardAdLoader.checkAdStatus().isLoading()) {
            return;
        }

        // Extra parameters come from the group configuration, unlike loadAd, which sends only the
        // user token.
        toponRewardAdLoader.setLocalExtra(getLocalParams(RewardAdEcpmGroupMgr.getInstance()));
        loadingHigh = false;
        toponRewardAdLoader.load();
    }

    /**
     * Starts the general-slot load. It has no in-flight check, so each call issues load() again
     * and sets loadingHigh until a callback clears it.
     */
    private void loadAd(Activity activity) {
        if (!Global.appConfig().isOpenAd()) {
            return;
        }

        if (WELTENO.getInstance().getAdSlot() == null) {
            ToastUtils.show("广告位没准备好1");
            return;
        }

        if (isLimit()) {
            return;
        }

        if (rewardAd == null) {
            if (TextUtils.isEmpty(WELTENO.getInstance().getAdSlot().reward_slot_id)) {
                WELTENO.e(TAG, "激励视频 loadAd slot_id 为null, 请检查广告配置文件");
                return;
            }
            rewardAd = new XZRewardAd(activity, WELTENO.getInstance().getAdSlot().reward_slot_id);
            rewardAd.setWeightMode(1);
            rewardAd.setNetworkListener(networkListener);
        }

        Map<String, Object> localParams = new HashMap<>();
        localParams.put("user_id", Global.getUserInfo().getToken());
        rewardAd.setLocalExtra(localParams);
        WELTENO.i(TAG, "加载更高的ecpm 广告列表");
        loadingHigh = true;
        rewardAd.load();
    }

    /**
     * Posted five seconds after a general-load failure, a video start or a close. It skips when
     * XZFailAdMgr limits reward ads or the retry cap is reached. The counter is incremented even
     * when the app is in the background, where no load starts.
     */
    Runnable loadNextRunnable = () -> {
        WELTENO.i(TAG, "开始加载 loadNext");
        XZAdContext context = new XZAdContext();
        context.ad_type = "reward";
        if(XZFailAdMgr.getInstance().isLimit(context)){
            return;
        }
        if (loadFailedTimes > 10) {
            return;
        }
        loadFailedTimes++;
        if (Global.getApp().isAppForground()) {
            loadTopOn(Global.getApp().currentMainActivity());
        }
    };

    /**
     * 显示广告
     *
     * @param activity
     * @param adLogicHandler
     * @param isForTask
     */
    public void showAd(Activity activity, XZIAdLogicHandler adLogicHandler, boolean isForTask) {
        // Blocks showing while a higher-eCPM load is pending, even if a topon ad is cached.
        if (loadingHigh) {
            WELTENO.i(TAG, "广告正在准备中，请稍后...");
            adLogicHandler.onAdFailed("no ad for show");
            ToastUtils.show("广告正在准备中，请稍后...");
            return;
        }

        if (!isReady() && !isToponReady()) {
            WELTENO.i(TAG, "广告准备中，请稍后...");
            adLogicHandler.onAdFailed("no ad for show");
            ToastUtils.show("广告准备中，请稍后...");
            //预加载
            loadTopOn(Global.getApp().currentMainActivity());
            return;
        }

        RewardAd finalRewardAd = null;
        // The general loader's ad is preferred when both are ready.
        if (isReady()) {
            finalRewardAd = rewardAd.getRewardAd();
        } else if (isToponReady()) {
            finalRewardAd = toponRewardAdLoader.getRewardAd();
        }

        if (finalRewardAd == null) {
            WELTENO.i(TAG, "激励视还没准备好...");
            adLogicHandler.onAdFailed("no ad for show");
            loadTopOn(Global.getApp().currentMainActivity());
            return;
        }

        XZAdInfo info = finalRewardAd.getAdInfo();
        if (info != null) {
            String msg = finalRewardAd.getAdInfo().getSubPlatformName() + ":ecpm=" + info.getEcpm() + ",real=" + info.getRealEcpm()
                    + ",level=" + info.getSegmentId();
            if (WELTENO.isDebug()) {
                ToastUtils.show("激励视频:" + msg);
            }
            WELTENO.i(TAG, "即将显示激励视频:" + msg);
        }
        // Stored before show so that the play, click and close callbacks report against this
        // request.
        this.isForTask = isForTask;
        this.logicHandler = adLogicHandler;
        finalRewardAd.setInteractionListener(videoListener);
        finalRewardAd.show(activity);
    }

    @Override
    public boolean isReady() {
        return rewardAd != null && rewardAd.isAdReady();
    }

    public boolean isToponReady() {
        // Readiness is read from the shared cache rather than from toponRewardAdLoader; a
        // destroyed cache entry counts as not ready.
        XZAdCacheInfo cache = XZAdCacheDataMgr.getInstance().getCacheByPlatform("topon", "reward");
        return cache != null && !cache.isDestoryed();
    }

    @Override
    protected String getAdType() {
        return "reward";
    }

    @Override
    protected String getTAG() {
        return TAG;
    }
}
