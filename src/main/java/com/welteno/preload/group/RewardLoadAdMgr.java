/*
 * Keeps one rewarded-video ad loaded through a single lazily built XZRewardAd and shows it on
 * request. Load results from toponNetworkListener update request counts and the last real ecpm in
 * the base class. videoListener reports play, click and close stats under the "rewardgroup"
 * position. Readiness is read from the shared ad cache, not from the loader. When no cached ad
 * remains after a failure, a play start or a close, loadNextRunnable retries every 5 seconds. The
 * retries stop after 11 attempts in a row with no success.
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
import com.welteno.preload.config.RewardAdEcpmGroupMgr;

/**
 * 重复加载激励视频，一直加载
 *
 */
public class RewardLoadAdMgr extends AdLoaderBase
{
    private final static String TAG = "RewardLoadAdMgr";
    /**
     * Built on the first getInstance call; getInstance is synchronized, so concurrent first calls
     * still create only one instance.
     */
    private static RewardLoadAdMgr instance;
    /**
     * Set by showAd before the ad plays and passed on with the show and click stats of that
     * playback.
     */
    private boolean isForTask;
    /**
     * Counts loadNextRunnable attempts since the last successful load, not actual failures;
     * loadSuccess resets it.
     */
    private int loadFailedTimes = 0;
    /**
     * Position label sent with every request, load, show, click and close stat from this manager.
     */
    private String pos = "rewardgroup";

    public static synchronized RewardLoadAdMgr getInstance()
    {
        if (instance == null)
        {
            instance = new RewardLoadAdMgr();
        }
        return instance;
    }


    /**************************************************  toponLoader **************************************************/
    private XZRewardAd toponRewardAdLoader;
    private boolean loadingHigh;

    /**
     * Bridges loader results into loadSuccess and loadFailed; it is attached once, when the loader
     * is created in loadTopOn.
     */
    private XZAdNetworkListener toponNetworkListener = new XZAdNetworkListener()
    {
        @Override
        public void onAdLoaded(XZAdInfo xzAdInfo)
        {
            WELTENO.i(TAG, "toponNetworkListener :激励视频加载成功:" + xzAdInfo.getSubPlatformName() + ",ecpm=" + xzAdInfo.getEcpm()
                    + ",real=" + xzAdInfo.getRealEcpm());
            loadSuccess(xzAdInfo);
        }

        @Override
        public void onStartRequest(XZAdInfo xzAdInfo)
        {
            WELTENO.i(TAG, "激励视开始加载");
            // Each request is reported before its result, so request and load stats can be matched
            // up.
            RewardAdMgr.getInstance().requestStat(xzAdInfo, pos);

        }

        @Override
        public void onAdLoadFail(XZAdError xzAdError)
        {
            WELTENO.i(TAG, "激励视加载失败");
            loadFailed();
        }
    };

    /**
     * Records the attempt as unsuccessful and schedules a retry 5 seconds later, but only if no
     * other cached ad is still usable.
     */
    private void loadFailed()
    {
        updateRequestNum(RewardAdEcpmGroupMgr.getInstance());
        setLoadSuccess(false);
        if (!isToponReady())
        {
            Global.getInstance().postDelayOnMainThread(loadNextRunnable, 5000L);
        }
    }


    /**
     * Resetting loadFailedTimes here re-arms the 11-attempt retry budget of loadNextRunnable.
     */
    private void loadSuccess(XZAdInfo adInfo)
    {
        loadFailedTimes = 0;
        updateRequestNum(RewardAdEcpmGroupMgr.getInstance());
        setLastRealEcpm(adInfo.getRealEcpm());
        setLoadSuccess(true);
        RewardAdMgr.getInstance().loadedStat(adInfo, pos);
    }

    /**
     * Reports the close, then lets RewardAdMgr settle the ad's results and reloads the ecpm
     * config. Only after that is the waiting handler told.
     */
    private void videoClosed(XZAdInfo xzAdInfo)
    {
        WELTENO.i(TAG, "videoClosed,platform=" + xzAdInfo.getPlatformName() + ",subplatform=" + xzAdInfo.getSubPlatformName());

        //上报关闭广告
        RewardAdMgr.getInstance().videoCloseStat(xzAdInfo, pos);

        //展示中的ad，返回权益后的更新等
        RewardAdMgr.getInstance().conditionUpdate(xzAdInfo);
        loadAdEcpmConfig();


        if (logicHandler != null)
        {
            logicHandler.onAdDismissed(xzAdInfo);
            // Cleared so that later callbacks from this ad cannot reach a handler whose show has
            // already ended.
            logicHandler = null;
        } else
        {
            WELTENO.e(TAG, "adLogicHandler is null why???");
        }

        //广告关闭后继续加入下一个加载任务
        if (!isToponReady())
        {
            Global.getInstance().postDelayOnMainThread(loadNextRunnable, 5000L);
        }
    }


    /**
     * Returns early, in this order, when ads are switched off, a cached ad exists, the base fill
     * limit applies, the slot config is missing, or a load is already running.
     */
    public void loadTopOn(Activity activity)
    {

        if (!Global.appConfig().isOpenAd())
        {
            return;
        }
        if (isToponReady())
        {
            WELTENO.i(TAG, "有加载好的，不用重复加载");
            return;
        }

        if (isLimit())
        {
            WELTENO.i(TAG, "loadNext isLimit ,没有填充时间还没有到");
            return;
        }

        XZAdSlot adSlot = WELTENO.getInstance().getAdSlot();
        if (adSlot == null)
        {
            ToastUtils.show("广告位没准备好");
            return;
        }

        // The loader is created once, with the activity of the first call that gets this far;
        // later activities are not used to rebuild it.
        if (toponRewardAdLoader == null)
        {
            String slot_id = adSlot.reward_topon_slot_id;
            if (TextUtils.isEmpty(WELTENO.getInstance().getAdSlot().reward_topon_slot_id))
            {
                WELTENO.i(TAG, "激励视频 slot_id 为null, 请检查广告配置文件");
                // Returning before the loader is assigned means a later call checks the slot id
                // again.
                return;
            }

            toponRewardAdLoader = new XZRewardAd(activity, slot_id);
            //设置加权模式
            toponRewardAdLoader.setWeightMode(1);
            toponRewardAdLoader.setNetworkListener(toponNetworkListener);
        }
        if (toponRewardAdLoader.checkAdStatus().isLoading())
        {
            return;
        }

        // Request parameters are rebuilt from the ecpm group config before every load, so config
        // changes apply to the next request.
        toponRewardAdLoader.setLocalExtra(getLocalParams(RewardAdEcpmGroupMgr.getInstance()));
        loadingHigh = false;
        toponRewardAdLoader.load();
    }


    /**
     * On any unavailable ad the handler gets onAdFailed at once and a load is started with the
     * app's current main activity, not the activity passed in.
     */
    public void showAd(Activity activity, XZIAdLogicHandler handler, boolean isForTask)
    {

        //没有加载好的topon广告
        if (!isToponReady())
        {
            WELTENO.i(TAG, "广告准备中，请稍后...");
            handler.onAdFailed("no ad for show");
            ToastUtils.show("广告准备中，请稍后...");
            loadTopOn(Global.getApp().currentMainActivity());
            return;
        }

        RewardAd ad = null;
        if (isToponReady())
        {
            ad = toponRewardAdLoader.getRewardAd();
        }

        // A cached entry can exist while the loader hands back no ad; this path fails the request
        // the same way.
        if (ad == null)
        {
            WELTENO.e(TAG, "激励视还没准备好...");
            handler.onAdFailed("no ad for show");

            loadTopOn(Global.getApp().currentMainActivity());
            return;
        }

        XZAdInfo adInfo = ad.getAdInfo();

        if (adInfo != null)
        {
            String log = ad.getAdInfo().getSubPlatformName() + ":ecpm=" + adInfo.getEcpm() + ",real=" + adInfo.getRealEcpm();
            if (WELTENO.isDebug())
            {
                ToastUtils.show(log);
            }
            WELTENO.i(TAG, "即将显示激励视频:" + log);
        }

        // Stored before show so the listener callbacks report with this call's flag and handler.
        this.isForTask = isForTask;
        this.logicHandler = handler;
        ad.setInteractionListener(videoListener);

        ad.show(activity);

    }


    private XZRewardVideoListener videoListener = new XZRewardVideoListener()
    {
        @Override
        public void onRewardedVideoAdPlayStart(XZAdInfo xzAdInfo)
        {
            //展示 上报
            RewardAdMgr.getInstance().showStat(xzAdInfo, pos, isForTask);
            WELTENO.i(TAG, "激励视开始播放");

            //开始播放后就安排加载下一个，不用等关闭才加载
            Global.getInstance().postDelayOnMainThread(loadNextRunnable, 5000L);
        }

        @Override
        public void onRewardedVideoAdPlayEnd(XZAdInfo xzAdInfo)
        {
            WELTENO.i(TAG, "激励视开结束播放");
        }


        @Override
        public void onRewardedVideoAdPlayFailed(XZAdError xzAdError, XZAdInfo xzAdInfo)
        {
            WELTENO.i(TAG, "激励视开播放失败");
            // The handler is kept after a play failure; only videoClosed clears it.
            if (logicHandler != null)
            {
                logicHandler.onAdFailed("show ad play failed");
            }
        }

        @Override
        public void onRewardedVideoAdClosed(XZAdInfo xzAdInfo)
        {
            WELTENO.i(TAG, "激励视closed");
            videoClosed(xzAdInfo);
        }

        @Override
        public void onRewardedVideoAdPlayClicked(XZAdInfo xzAdInfo)
        {
            RewardAdMgr.getInstance().videoClicked(xzAdInfo, pos, isForTask);
            WELTENO.i(TAG, "激励视clicked");
        }

        @Override
        public void onReward(XZAdInfo xzAdInfo)
        {
            WELTENO.i(TAG, "激励视onReward");
        }
    };


    /**
     * Readiness is any undestroyed "topon" reward entry in XZAdCacheDataMgr, whatever loader
     * filled it.
     */
    public boolean isToponReady()
    {
        XZAdCacheInfo info = XZAdCacheDataMgr.getInstance().getCacheByPlatform("topon", "reward");
        return info != null && !info.isDestoryed();
    }

    @Override
    public boolean isReady()
    {
        return isToponReady();
    }

    /**
     * Retry task posted with a 5 second delay from several places. It stops on the shared fail
     * limit for "reward" or when the attempt budget is spent.
     */
    Runnable loadNextRunnable = () ->
    {
        WELTENO.i(TAG, "开始加载 loadNext");

        XZAdContext adContext = new XZAdContext();
        adContext.ad_type = "reward";
        if (XZFailAdMgr.getInstance().isLimit(adContext))
        {
            WELTENO.i(TAG, "loadNext isLimit ,没有填充时间还没有到");
            return;
        }


        //超过10次加载则不在加载
        if (loadFailedTimes > 10)
        {
            return;
        }

        loadFailedTimes++;
        // Attempts made while the app is in the background still use up the budget, but they start
        // no load.
        if (Global.getApp().isAppForground())
        {
            loadTopOn(Global.getApp().currentMainActivity());
        }

    };

    @Override
    protected String getAdType()
    {
        // The same "reward" type string is used for the cache lookup and the fail-limit check.
        return "reward";
    }

    @Override
    protected String getTAG()
    {
        return TAG;
    }
}
