/*
 * Preloads one interstitial ad, shows it on request and reports request, load, show, click and
 * close events to StatManager. loadAd builds the XZInterstitialAd once and starts loads.
 * networkListener routes results to loadSuccess or loadFailed, which update the base-class state
 * and the request count kept against InterAdEcpmGroupMgr. Failed loads are retried after 5 seconds
 * until more than five have failed in a row. showAd attaches interstitialExListener: its
 * show-start and close callbacks queue a reload 1 second later when no ad is ready, and its close
 * and play-error callbacks reach the inherited logicHandler.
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
import com.welteno.preload.config.InterAdEcpmGroupMgr;

public class InterLoadAdMgr extends AdLoaderBase {


    public static final String TAG = "InterLoadAdMgr";
    private static InterLoadAdMgr instance;
    /**
     * Reset to 0 only in onAdLoaded; loadFailed compares it against 5 to decide whether to keep
     * retrying.
     */
    private int loadFailedTimes = 0;//连续加载失败计数


    public static synchronized InterLoadAdMgr getInstance() {
        if (instance == null) {
            instance = new InterLoadAdMgr();
        }
        return instance;
    }

    private XZInterstitialAd interstitialAd;
    /**
     * Load-phase callbacks; all bookkeeping is delegated to loadSuccess and loadFailed.
     */
    private XZAdNetworkListener networkListener = new XZAdNetworkListener() {
        @Override
        public void onAdLoaded(XZAdInfo xzAdInfo) {
            //插屏加载成功回调
            loadFailedTimes = 0;
            WELTENO.i(TAG, "onInterstitialAdLoaded:" + xzAdInfo.getSubPlatformName() + ",real=" + xzAdInfo.getRealEcpm() + ",分组ID=" + xzAdInfo.getSegmentId());
            loadSuccess(xzAdInfo);
        }

        @Override
        public void onAdLoadFail(XZAdError adError) {
            //插屏加载失败回调
            WELTENO.i(TAG, "onInterstitialAdLoadFail");
            loadFailed();
        }

        @Override
        public void onStartRequest(XZAdInfo xzAdInfo) {
            WELTENO.i(TAG, "onStartRequest");
            // Request and loaded events go through adRewardStat, while click, close and show
            // events use adInsterStat.
            StatManager.getInstance().adRewardStat(xzAdInfo.getSubPlatformName(), xzAdInfo.getXzPlacementId(), "inter", "report_interstitial_request");

        }
    };

    private XZInterstitialExListener interstitialExListener = new XZInterstitialExListener() {
        @Override
        public void onInterstitialAdClicked(XZAdInfo xzAdInfo) {
            WELTENO.i(TAG, "onInterstitialAdClicked");
            // Click stats are sent only while isClicked() is false. Two events are sent, the
            // second suffixed with the new-user flag so clicks are also split by user group.
            if (!xzAdInfo.isClicked()) {
                String isNew = Global.getUserInfo().getNewUserFlagStr();
                StatManager.getInstance().adInsterStat(xzAdInfo.getSubPlatformName(), xzAdInfo.getXzPlacementId(),
                        "inter", "report_interstitial_click");
                StatManager.getInstance().adInsterStat(xzAdInfo.getSubPlatformName(), xzAdInfo.getXzPlacementId(),
                        "inter", "report_interstitial_click_" + isNew);

                StatManager.getInstance().gameAdStat("instl", "click", xzAdInfo.getSubPlatformName());
            }
        }

        @Override
        public void onInterstitialAdClose(XZAdInfo xzAdInfo) {
            //插屏关闭回调
            WELTENO.i(TAG, "onInterstitialAdClose");
            StatManager.getInstance().adInsterStat(xzAdInfo.getSubPlatformName(), xzAdInfo.getXzPlacementId(), "inter", "report_interstitial_dismiss");
            String isNew = Global.getUserInfo().getNewUserFlagStr();
            StatManager.getInstance().adInsterStat(xzAdInfo.getSubPlatformName(), xzAdInfo.getXzPlacementId(),
                    "inter", "report_interstitial_dismiss_" + isNew);
            // logicHandler is the field inherited from the base class and set by the showAd
            // overloads. The one-argument overload clears it, so a plain show reaches no handler
            // here.
            if (logicHandler != null) {
                logicHandler.onAdDismissed(xzAdInfo);
            }
            // Reloads 1000 ms later only when nothing is ready; the isLoading check in loadAd
            // stops a duplicate if a load is already in flight.
            if (!isReady()) {
                Global.getInstance().postDelayOnMainThread(
                        () -> loadAd(Global.getApp().currentMainActivity())
                        , 1000);
            }
        }

        @Override
        public void onInterstitialAdVideoStart(XZAdInfo xzAdInfo) {
            //插屏开始展示回调
            WELTENO.i(TAG, "onInterstitialAdVideoStart");
            // Show stats are gated on isShowed(). The suffixed event also carries the real eCPM.
            if (!xzAdInfo.isShowed()) {
                String isNew = Global.getUserInfo().getNewUserFlagStr();
                StatManager.getInstance().adInsterStat(xzAdInfo.getSubPlatformName(), xzAdInfo.getXzPlacementId(),
                        "inter", "report_interstitial_show");
                StatManager.getInstance().adInsterStat(xzAdInfo.getSubPlatformName(), xzAdInfo.getXzPlacementId(),
                        "inter", "report_interstitial_show_" + isNew,xzAdInfo.getRealEcpm());

                StatManager.getInstance().gameAdStat("instl", "show", xzAdInfo.getSubPlatformName());
            }
            WELTENO.i(TAG, "onInterstitialAdShow");
            // Requesting the next ad at show start lets it load while this one is on screen.
            if (!isReady()) {
                Global.getInstance().postDelayOnMainThread(
                        () -> loadAd(Global.getApp().currentMainActivity())
                        , 1000);
            }
        }

        @Override
        public void onInterstitialAdVideoEnd(XZAdInfo xzAdInfo) {
            //插屏正常播放结束回调
            WELTENO.i(TAG, "onInterstitialAdVideoEnd");

        }

        @Override
        public void onInterstitialAdVideoError(XZAdError adError) {
            //插屏播放出错回调
            WELTENO.i(TAG, "onInterstitialAdVideoError：" + adError.getFullErrorInfo());
            // Only the handler is told; no reload is scheduled on a play error.
            if (logicHandler != null) {
                logicHandler.onAdFailed("show ad play failed");
            }
        }

        @Override
        public void onDeeplinkCallback(XZAdInfo xzAdInfo, boolean isSuccess) {
        }

    };


    /**
     * Failures one to five each update the request count, clear the success flag and schedule a
     * retry in 5000 ms. The sixth raises the counter to 6 and returns before any of that, so
     * automatic retries stop until some other caller runs loadAd and that load succeeds. Later
     * failures keep raising the counter without touching the request count.
     */
    private void loadFailed() {
        loadFailedTimes++;
        if (loadFailedTimes > 5)
            return;
        updateRequestNum(InterAdEcpmGroupMgr.getInstance());
        setLoadSuccess(false);
        Global.getInstance().postDelayOnMainThread(
                () -> loadAd(Global.getApp().currentMainActivity())
                , 5000);
    }


    /**
     * 广告加载成功
     */
    private void loadSuccess(XZAdInfo xzAdInfo) {
        // Mirrors the bookkeeping in loadFailed, so the request count advances on both outcomes
        // before the real eCPM and the success flag are stored.
        updateRequestNum(InterAdEcpmGroupMgr.getInstance());
        setLastRealEcpm(xzAdInfo.getRealEcpm());
        setLoadSuccess(true);
        StatManager.getInstance().adRewardStat(xzAdInfo.getSubPlatformName(), xzAdInfo.getXzPlacementId(), "inter", "report_interstitial_loaded");
    }


    /**
     * Precondition chain: ads enabled in the app config, an ad slot present (otherwise a toast is
     * shown), and no active limit from isLimit(). A failed check returns without loading.
     */
    public void loadAd(Activity activity) {

        if (!Global.appConfig().isOpenAd()) {
            return;
        }

        if (WELTENO.getInstance().getAdSlot() == null) {
            ToastUtils.show("广告位没准备好");
            return;
        }


        // Retries scheduled by loadFailed and by the listeners also pass through here, so they end
        // quietly while isLimit() is true.
        if (isLimit()) {
            WELTENO.i(TAG, "inters 填充失败时间未到");
            return;
        }

        // Created once with the activity and inter_slot_id of the first call that passes the
        // checks; later calls reuse it.
        if (interstitialAd == null) {

            if (TextUtils.isEmpty(WELTENO.getInstance().getAdSlot().inter_slot_id)) {
                WELTENO.e(TAG, "插屏slot_id 为null, 请检查广告配置文件");
                return;
            }

            //实例化插屏视频对象
            interstitialAd = new XZInterstitialAd(activity, WELTENO.getInstance().getAdSlot().inter_slot_id);
            //设置视频加载相关网络回调
            interstitialAd.setNetworkListener(networkListener);
        }

        //加载插屏视频广告
        if (interstitialAd.checkAdStatus().isLoading()) {
            // Returns while a load is in flight, so overlapping retries never start a second load.
            return;
        }

        // Local params come from InterAdEcpmGroupMgr on each load, so they follow the request
        // count updated by loadSuccess and loadFailed.
        interstitialAd.setLocalExtra(getLocalParams(InterAdEcpmGroupMgr.getInstance()));
        interstitialAd.load();

    }


    /**
     * 显示插屏
     */
    public void showAd(Activity activity) {
        // Clearing the handler first keeps close and play-error callbacks from this show away from
        // a handler left by an earlier two-argument show.
        logicHandler = null;
        if (interstitialAd != null && interstitialAd.isAdReady()) {
            WELTENO.i(TAG, "inters 加载成功 ，即将显示");
            //显示插屏广告，展示或关闭后在监听器中重新加载
            InterstitialAd interstitialAdEx = interstitialAd.getInterstitialAd();
            if (interstitialAdEx != null) {
                interstitialAdEx.setInteractionListener(interstitialExListener);
                interstitialAdEx.show(activity);
                XZAdInfo xzAdInfo = interstitialAdEx.getAdInfo();
                if (xzAdInfo != null) {
                    String msg = interstitialAdEx.getAdInfo().getSubPlatformName() + ",real=" + xzAdInfo.getRealEcpm() + ",level=" + xzAdInfo.getSegmentId();
                    // The summary toast appears only when WELTENO.isDebug() is true; the log line
                    // is written whenever ad info exists.
                    if (WELTENO.isDebug()) {
                        ToastUtils.show("插屏:" + msg);
                    }
                    WELTENO.i(TAG, "即将显示:" + msg);
                }
            }
        } else {

            // With no ready ad, this overload tells the caller nothing and only starts a load.
            loadAd(activity);
            WELTENO.e(TAG, "inters 初始化成功 ，ready = false，尚未加载");
        }
    }

    /**
     * 显示插屏
     */
    public void showAd(Activity activity, XZIAdLogicHandler logicHandler) {
        // Set before the ready check, so the handler stays stored even on the miss paths, where it
        // is also told onAdFailed. logicHandler must therefore be non-null.
        this.logicHandler = logicHandler;

        if (interstitialAd != null && interstitialAd.isAdReady()) {
            WELTENO.i(TAG, "inters 加载成功 ，即将显示");
            //显示插屏广告，展示或关闭后在监听器中重新加载
            InterstitialAd interstitialAdEx = interstitialAd.getInterstitialAd();
            if (interstitialAdEx != null) {
                this.logicHandler = logicHandler;
                interstitialAdEx.setInteractionListener(interstitialExListener);
                interstitialAdEx.show(activity);
                XZAdInfo xzAdInfo = interstitialAdEx.getAdInfo();
                if (xzAdInfo != null) {
                    String msg = interstitialAdEx.getAdInfo().getSubPlatformName() + ",real=" + xzAdInfo.getRealEcpm() + ",level=" + xzAdInfo.getSegmentId();
                    if (WELTENO.isDebug()) {
                        ToastUtils.show(msg);
                    }
                    WELTENO.i(TAG, "即将显示:" + msg);
                }
            } else {
                // Both miss paths report failure with an empty message.
                logicHandler.onAdFailed("");
            }
        } else {

            logicHandler.onAdFailed("");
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
        return "instl";
    }

    @Override
    protected String getTAG() {
        return TAG;
    }
}
