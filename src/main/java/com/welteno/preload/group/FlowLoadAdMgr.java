/*
 * Loads and shows a single native "flow" ad through one shared manager instance. loadAd runs a
 * series of guards, then creates the native ad and its view once and skips the call while a load
 * is in progress. It then requests the ad with group parameters from AdLoaderBase (using
 * FlowAdEcpmGroupMgr) plus a width. The network listener records each outcome into the base state
 * that shapes the next request's group. showAd renders a ready ad into a given FrameLayout by
 * moving the shared view there, the impression callback queues a reload, and hideAd clears the
 * view and destroys the shown ad.
 */
package com.welteno.preload.group;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alneto.model.Global;
import com.alneto.utils.ToastUtils;
import com.alneto.utils.Utils;
import com.welteno.StatManager;
import com.welteno.api.natives.NativeAd;
import com.welteno.api.natives.XZNativeAd;
import com.welteno.api.natives.XZNativeAdView;
import com.welteno.api.natives.loader.XZNativeDislikeListener;
import com.welteno.api.natives.loader.XZNativeEventExListener;
import com.welteno.interfaces.XZAdNetworkListener;
import com.welteno.model.WELTENO;
import com.welteno.model.data.XZAdError;
import com.welteno.model.data.XZAdInfo;
import com.welteno.preload.XZNativeRender;
import com.welteno.preload.config.FlowAdEcpmGroupMgr;

import java.util.Map;

public class FlowLoadAdMgr extends AdLoaderBase {
    private static final String TAG = "FlowLoadAdMgr";
    private static FlowLoadAdMgr instance;
    /**
     * Created once from the first context and slot id; later calls reuse it even if the configured
     * slot id changes.
     */
    private XZNativeAd xzNativeAd;
    /**
     * One view is shared by every showAd call and moved between containers.
     */
    private XZNativeAdView xzNativeAdView;

    public static synchronized FlowLoadAdMgr getInstance() {
        if (instance == null) {
            instance = new FlowLoadAdMgr();
        }
        return instance;
    }

    public void loadAd(Context context) {

        // The guards run in order: ad switch, slot config, limit check (which may toast), then a
        // non-empty slot id.
        if (!Global.appConfig().isOpenAd()) {
            return;
        }
        if (WELTENO.getInstance().getAdSlot() == null) {
            ToastUtils.show("广告位没准备好");
            return;
        }
        //判断是否超出限制 false:表示不超过；true:表示超过限制
        if (isLimit()) {
            return;
        }
        String slot_id = WELTENO.getInstance().getAdSlot().flow_slot_id;
        if (TextUtils.isEmpty(slot_id)) {
            WELTENO.e(TAG, "信息流视频 loadAd slot_id 为null, 请检查广告配置文件");
            return;
        }
        if (xzNativeAd == null) {
            xzNativeAd = new XZNativeAd(context, slot_id);
            xzNativeAd.setNetworkListener(networkListener);
            // The view is created only in the same branch as the native ad, so both appear
            // together.
            if (xzNativeAdView == null) {
                xzNativeAdView = new XZNativeAdView(context);
            }
        }
        // A load already in flight is left alone, so loads never overlap.
        if (xzNativeAd.checkAdStatus().isLoading()) {
            return;
        }
        //设置广告的期望宽度，单位px
        int paddingSpace = Utils.dp2px(0, context) * 2;
        int pxWidth = context.getResources().getDisplayMetrics().widthPixels - paddingSpace;
        // This call also saves the chosen group as the last group before the load starts.
        Map<String, Object> localParams = getLocalParams(FlowAdEcpmGroupMgr.getInstance());
        localParams.put("key_width", pxWidth);
        localParams.put("key_height", 0);
        xzNativeAd.setLocalExtra(localParams);
        xzNativeAd.load();
    }

    /**
     * Set by showAd from the ready native ad, and destroyed and cleared by hideAd.
     */
    NativeAd mNativeAd;

    public void showAd(Activity context, FrameLayout frameLayout) {
        // When no ad is ready, a load is started and nothing is shown; the caller must call showAd
        // again later.
        if (isReady()) {
            mNativeAd = xzNativeAd.getNativeAd();
        } else {
            loadAd(context);
            return;
        }
        if (mNativeAd == null) {
            loadAd(context);
            return;
        }
        // Clears the previous render; the view moves to frameLayout if it is not already there.
        if (xzNativeAdView != null) {
            xzNativeAdView.removeAllViews();
            if (xzNativeAdView.getParent() != frameLayout) {
                if (xzNativeAdView.getParent() != null) {
                    ((ViewGroup) xzNativeAdView.getParent()).removeView(xzNativeAdView);
                }
                frameLayout.addView(xzNativeAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        // Event and close listeners are attached before rendering and prepare.
        mNativeAd.setNativeEventListener(nativeEventExListener);
        mNativeAd.setDislikeCallbackListener(dislikeListener);
        XZNativeRender xzNativeRender = new XZNativeRender(context);
        // Render exceptions are swallowed; the view is still made visible and prepare still runs.
        try {
            mNativeAd.renderAdView(xzNativeAdView, xzNativeRender);
        } catch (Exception ignored) {
        }
        xzNativeAdView.setVisibility(View.VISIBLE);
        // The click view produced by this render is what prepare registers.
        mNativeAd.prepare(xzNativeAdView, xzNativeRender.getClickView(), null);
    }

    public void hideAd() {
        // The view stays attached to its parent and is only emptied.
        if (xzNativeAdView != null) {
            xzNativeAdView.removeAllViews();
        }
        if (mNativeAd != null) {
            // Clearing the field makes the next showAd take a fresh ad from xzNativeAd.
            mNativeAd.destory();
            mNativeAd = null;
        }
    }

    @Override
    public boolean isReady() {
        // True only once the native ad exists and reports a loaded ad.
        return xzNativeAd != null && xzNativeAd.isAdReady();
    }

    @Override
    protected String getAdType() {
        return "flow";
    }

    @Override
    protected String getTAG() {
        return TAG;
    }


    /**
     * 信息流广告的业务回调事件处理类
     */
    private XZNativeEventExListener nativeEventExListener = new XZNativeEventExListener() {
        @Override
        public void onDeeplinkCallback(XZNativeAdView adView, XZAdInfo adInfo, boolean isSuccess) {
            WELTENO.i(TAG, "onDeeplinkCallback:" + adInfo.toString() + "--status:" + isSuccess);
        }

        @Override
        public void onAdImpressed(XZNativeAdView adView, XZAdInfo adInfo) {
            WELTENO.i(TAG, "native ad onAdImpressed:" + adInfo.toString());
            // Show stats are sent only while adInfo is not yet marked shown. A reload then runs
            // 500 ms later on the main thread with the app context, unless an ad is already ready.
            if (!adInfo.isShowed()) {
                StatManager.getInstance().adFlowStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(),
                        "flow", "report_flowad_show", adInfo.getRealEcpm());
                StatManager.getInstance().gameAdStat("flow", "show", adInfo.getSubPlatformName());
            }
            Global.getInstance().postDelayOnMainThread(() -> {
                if (!isReady()) {
                    loadAd(Global.getContext());
                }
            }, 500);
        }

        @Override
        public void onAdClicked(XZNativeAdView adView, XZAdInfo adInfo) {
            WELTENO.i(TAG, "native ad onAdClicked:" + adInfo.toString());
            // Click stats are sent only while adInfo is not yet marked clicked.
            if (!adInfo.isClicked()) {
                StatManager.getInstance().adFlowStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(), "flow", "report_flowad_click");
                StatManager.getInstance().gameAdStat("flow", "click", adInfo.getSubPlatformName());
            }
        }

        @Override
        public void onAdVideoStart(XZNativeAdView adView) {
            WELTENO.i(TAG, "native ad onAdVideoStart");
        }

        @Override
        public void onAdVideoEnd(XZNativeAdView adView) {
            WELTENO.i(TAG, "native ad onAdVideoEnd");
        }

        @Override
        public void onAdVideoProgress(XZNativeAdView adView, int progress) {
            WELTENO.i(TAG, "native ad onAdVideoProgress:" + progress);
        }
    };

    /**
     * 信息流广告关闭按钮的回调处理类
     */
    private XZNativeDislikeListener dislikeListener = new XZNativeDislikeListener() {
        @Override
        public void onAdCloseButtonClick(XZNativeAdView adView, XZAdInfo adInfo) {
            WELTENO.i(TAG, "native ad onAdCloseButtonClick");
            // The view is detached and emptied, so the next showAd sees a different parent and
            // adds the view back.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
                adView.removeAllViews();
            }

        }
    };

    /**
     * 监听广告回调
     */
    private XZAdNetworkListener networkListener = new XZAdNetworkListener() {
        @Override
        public void onAdLoaded(XZAdInfo adInfo) {
            WELTENO.i(TAG, "onNativeAdLoaded");
            // The ecpm and success flag are saved before the request count update. The next
            // getGroupName then derives the group from this ecpm.
            setLastRealEcpm(adInfo.getRealEcpm());
            setLoadSuccess(true);
            updateRequestNum(FlowAdEcpmGroupMgr.getInstance());

            StatManager.getInstance().adFlowStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(),
                    "flow", "report_flowad_load");
        }

        @Override
        public void onAdLoadFail(XZAdError error) {
            // A failure stamps the time and flag but keeps the previous ecpm; the next group is
            // derived from the last group sent.
            setLoadSuccess(false);
            updateRequestNum(FlowAdEcpmGroupMgr.getInstance());
            WELTENO.i(TAG, "onNativeAdLoadFail, " + error.getFullErrorInfo());
        }

        @Override
        public void onStartRequest(XZAdInfo adInfo) {
            // The request stat is sent when each request starts, before its outcome is known.
            StatManager.getInstance().adFlowStat(adInfo.getSubPlatformName(), adInfo.getXzPlacementId(),
                    "flow", "report_flowad_request");
        }
    };
}
