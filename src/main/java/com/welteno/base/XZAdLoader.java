/*
 * Runs ad loads for one slot id. load checks the SDK and slot and builds an XZAdContext. loadNext
 * filters and picks a source, fills that adapter's tracking info and starts its load. The adapter
 * answers through the inner Listener, which either caches the result or records the error and
 * calls loadNext again.
 */
package com.welteno.base;

import android.content.Context;
import android.text.TextUtils;

import com.welteno.http.bean.AdInfo;
import com.welteno.http.bean.EcpmInfo;
import com.welteno.http.bean.SlotInfo;
import com.welteno.interfaces.XZAd;
import com.welteno.interfaces.XZAdNetworkListener;
import com.welteno.interfaces.XZCustomLoadListener;
import com.welteno.model.WELTENO;
import com.welteno.model.XZAdCacheDataMgr;
import com.welteno.model.XZFailAdMgr;
import com.welteno.model.data.XZAdCacheInfo;
import com.welteno.model.data.XZAdContext;
import com.welteno.model.data.XZAdData;
import com.welteno.model.data.XZAdInfo;
import com.welteno.model.data.XZAdStatusInfo;
import com.welteno.model.data.XZErrorCode;
import com.welteno.preload.config.EcpmMgr;
import com.welteno.utils.AdRandomUtil;
import com.welteno.utils.AdUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The loader shared by XZRewardAd, XZInterstitialAd, XZSplashAd and XZNativeAd. A load picks one
 * enabled source of the slot (weight mode 1: at random by weight, and while a TopOn reward ad is
 * ready only among the reward sources that beat it; else the highest eCPM for a
 * reward slot when an eCPM config exists, otherwise the highest weight), loads it through the
 * adapter of its platform, and on a failure drops that source and tries the next one until none
 * is left.
 * Loaded ads go to XZAdCacheDataMgr; isAdReady and the show objects read this slot's part of it.
 */
public abstract class XZAdLoader implements XZAd {
    private static final String TAG = "XZAdLoader";
    protected Context mContext;
    protected final String mSlotId;
    private XZAdNetworkListener mListener;
    /**
     * Never null: setLocalExtra replaces a null argument with an empty map, so the user_id lookup
     * in loadNext always works.
     */
    private Map<String, Object> mLocalExtra = new HashMap<>();
    /**
     * 1 selects random-by-weight picking; any other value, including the default 0, takes the eCPM
     * path.
     */
    private int mWeightMode;
    /**
     * Non-null only while a load is in flight; load ignores calls until the load ends in success,
     * final failure or release.
     */
    private XZAdContext mAdContext;
    private XZAdBaseAdapter mAdapter;
    /**
     * The error of the last failed source, cleared by each load; when the sources run out it is
     * reported instead of the no-source error.
     */
    private String mErrorCode;
    private String mErrorMsg;

    protected XZAdLoader(Context context, String slotId) {
        mContext = context;
        mSlotId = slotId;
    }

    /**
     * The adapter of the platform for this ad type, null when the platform has none.
     */
    protected abstract XZAdBaseAdapter newAdapter(String platform, String adType);

    public void setNetworkListener(XZAdNetworkListener listener) {
        mListener = listener;
    }

    public void setWeightMode(int weightMode) {
        mWeightMode = weightMode;
    }

    @Override
    public void setLocalExtra(Map<String, Object> localExtras) {
        mLocalExtra = localExtras == null ? new HashMap<>() : localExtras;
    }

    @Override
    public boolean isSdkOk() {
        return WELTENO.getInstance().isSdkValid();
    }

    @Override
    public XZAdStatusInfo checkAdStatus() {
        // Reports whether a load is in flight, not whether an ad is ready.
        return new XZAdStatusInfo(mAdContext != null);
    }

    @Override
    public void release() {
        // Clearing both ends the current load: pending answers fail isCurrent, and the next load
        // can start.
        mAdContext = null;
        mAdapter = null;
    }

    @Override
    public void load(Context act) {
        mContext = act;
        load();
    }

    @Override
    public void load() {
        if (mAdContext != null) {
            return;
        }
        // A slot is looked up only when the SDK is valid; an invalid SDK and an unknown slot id
        // both end in SDK_INIT_ERROR.
        SlotInfo slot = isSdkOk() ? AdUtils.getSlotInfo(mSlotId) : null;
        if (slot == null) {
            fail(XZErrorCode.SDK_INIT_ERROR, "", "no ad slot " + mSlotId);
            return;
        }
        mAdContext = new XZAdContext();
        mAdContext.ad_type = slot.type;
        mAdContext.slot_id = mSlotId;
        mErrorCode = null;
        loadNext();
    }

    private void loadNext() {
        XZAdContext ctx = mAdContext;
        // The eCPM list is used only for a reward slot outside weight mode 1 while EcpmMgr holds a
        // valid config; every other case takes the plain enabled list. The list is rebuilt from
        // the context on every try.
        boolean byEcpm = mWeightMode != 1 && "reward".equals(ctx.ad_type) && !EcpmMgr.getInstance().isInValid();
        ctx.config_str = byEcpm ? AdUtils.getEnabledPlatformsByEcpm(ctx.config_str, ctx, mSlotId) : AdUtils.getEnabledPlatforms(ctx);
        if (mWeightMode == 1 && "reward".equals(ctx.ad_type)) {
            ctx.config_str = keepAboveReadyTopOn(ctx.config_str);
        }
        String pick = mWeightMode == 1 ? AdRandomUtil.getRandomByAdId(ctx.config_str) : AdRandomUtil.getPlatformByEcpms(ctx.config_str);
        ctx.adInfo = AdUtils.getAdInfoById(mSlotId, pick);
        AdInfo ad = ctx.adInfo;
        // No source is left. release ends the load before the failure is reported, so the listener
        // may call load again.
        if (ad == null) {
            release();
            if (mErrorCode == null) {
                fail(XZErrorCode.NO_ENABLE_AD, "", "no enabled ad source");
            } else {
                fail(XZErrorCode.CODE_AD_LOAD_ERROR, mErrorCode, mErrorMsg);
            }
            return;
        }
        // newAdapter may return null; the first use below then throws inside the try, and the
        // source is handled as a failed load.
        mAdapter = newAdapter(ad.platform, ctx.ad_type);
        XZAdBaseAdapter adapter = mAdapter;
        Listener listener = new Listener(adapter);
        try {
            XZAdInfo trackingInfo = adapter.getmTrackingInfo();
            trackingInfo.setPlatformName(ad.platform);
            trackingInfo.setSubPlatformName(ad.platform);
            trackingInfo.setXzPlacementId(mSlotId);
            trackingInfo.setPlatformPlacementId(ad.ad_slot_id);
            trackingInfo.setAdType(ctx.ad_type);
            trackingInfo.setBaseAdapter(adapter);
            EcpmInfo ecpm = EcpmMgr.getInstance().getEcpmInfo(ad.platform, ctx.ad_type);
            // For example, with no eCPM config for the platform and type and a weight of 30, ecpm
            // becomes 30 and realEcpm 0; a null weight gives 0.
            trackingInfo.setEcpm(ecpm != null ? ecpm.ecpm : ad.weight == null ? 0 : ad.weight);
            trackingInfo.setRealEcpm(ecpm != null ? ecpm.realEcpm : 0);
            // the adapters read user_id from the server extras; the managers give it as a local extra
            Map<String, Object> server = new HashMap<>(XZAdData.getInstance().getServerExtra(ad));
            server.put("user_id", mLocalExtra.get("user_id"));
            WELTENO.i(TAG, mSlotId + " 加载 " + ad.platform + ":" + ad.ad_slot_id);
            mListener.onStartRequest(XZAdInfo.clone(trackingInfo));
            adapter.internalLoad(mContext, server, mLocalExtra, listener);
        } catch (Exception e) {
            // Any exception during setup or internalLoad counts as this source failing with
            // UNKWON_ERROR, so the next source is tried.
            listener.onAdLoadError(XZErrorCode.UNKWON_ERROR, String.valueOf(e));
        }
    }

    /**
     * While a TopOn reward ad of another slot is ready (RewardEcpmAdMgr's higher-eCPM load), only
     * the sources that beat it by EcpmMgr.compareWithOtherPlatformEcpm's rule: a reward eCPM above
     * the ad's real one and TopOn's configured one, on another channel, on a platform not disabled.
     */
    private String keepAboveReadyTopOn(String sources) {
        XZAdCacheInfo topOn = XZAdCacheDataMgr.getInstance().getCacheByPlatform("topon", "reward");
        XZAdInfo ready = topOn == null || topOn.isDestoryed() ? null : topOn.getBaseAdapter().getmTrackingInfo();
        // The cache is looked up by platform and type only, so it may hold this slot's own ad; in
        // that case, and when the cache is missing or destroyed, the list is returned unchanged.
        if (ready == null || TextUtils.equals(mSlotId, ready.getXzPlacementId())) {
            return sources;
        }
        // The bar is the larger of the ready ad's real eCPM and the configured "topon" reward
        // eCPM; for example, a real 12.5 against a configured 20 gives 20.
        double floor = ready.getRealEcpm();
        EcpmInfo topOnEcpm = EcpmMgr.getInstance().getEcpmInfo("topon", "reward");
        if (topOnEcpm != null && floor < topOnEcpm.ecpm) {
            floor = topOnEcpm.ecpm;
        }
        XZAdContext reward = new XZAdContext();
        reward.ad_type = "reward";
        String kept = "";
        for (String source : sources.split(",")) {
            // Each comma-separated source is looked up by its text before the first ':', so "7:40"
            // is looked up by "7", and a kept source keeps its whole text.
            AdInfo ad = AdUtils.getAdInfoById(mSlotId, source.split(":")[0]);
            EcpmInfo ecpm = ad == null ? null : EcpmMgr.getInstance().getEcpmInfo(ad.platform, "reward");
            // A source with no eCPM config or no ad info is dropped, as is one that only equals
            // the bar; if none passes, the result is an empty string.
            if (ecpm != null && floor < ecpm.ecpm && !ad.platform.equals(ready.getSubPlatformName())
                    && !AdUtils.isDisabledAdPlatform(ad.platform, reward)) {
                kept = kept.isEmpty() ? source : kept + "," + source;
            }
        }
        return kept;
    }

    private void fail(String code, String platformCode, String msg) {
        WELTENO.i(TAG, mSlotId + " 加载失败 " + code + ":" + platformCode + ":" + msg);
        mListener.onAdLoadFail(XZErrorCode.getErrorCode(code, platformCode, msg));
    }

    @Override
    public boolean isAdReady() {
        return getCache() != null;
    }

    /**
     * The ready cached ad of highest eCPM that this slot loaded.
     */
    protected XZAdCacheInfo getCache() {
        // Cache entries are keyed by platform and ad type rather than by slot, so an entry is kept
        // only when its tracking info names this slot and it is ready.
        SlotInfo slot = isSdkOk() ? AdUtils.getSlotInfo(mSlotId) : null;
        XZAdCacheInfo best = null;
        for (int i = 0; slot != null && i < slot.ads.size(); i++) {
            XZAdCacheInfo cache = XZAdCacheDataMgr.getInstance().getCacheByPlatform(slot.ads.get(i).platform, slot.type);
            XZAdInfo trackingInfo = cache == null || cache.getBaseAdapter() == null ? null : cache.getBaseAdapter().getmTrackingInfo();
            // The current pick is replaced whenever its biggerEcpm, given the candidate, returns
            // true.
            if (trackingInfo != null && TextUtils.equals(mSlotId, trackingInfo.getXzPlacementId()) && cache.isReady()
                    && (best == null || best.getBaseAdapter().getmTrackingInfo().biggerEcpm(trackingInfo))) {
                best = cache;
            }
        }
        return best;
    }

    private class Listener implements XZCustomLoadListener {
        private final XZAdBaseAdapter adapter;

        Listener(XZAdBaseAdapter adapter) {
            this.adapter = adapter;
        }

        private boolean isCurrent() {
            // True only for the adapter of the load still in flight; a released load or an adapter
            // that a later source replaced fails the check, and its answers are dropped.
            return mAdContext != null && adapter == mAdapter;
        }

        @Override
        public void onAdStartRequest(XZAdInfo adInfo) {
        }

        @Override
        public void onAdDataLoaded() {
        }

        @Override
        public void onAdCacheLoaded(XZBaseAd... cache) {
            if (!isCurrent()) {
                return;
            }
            String platform = mAdContext.adInfo.platform;
            XZFailAdMgr.getInstance().resetFailedCount(platform, mAdContext);
            for (XZBaseAd ad : cache) {
                if (ad instanceof XZNativeBaseAd) {
                    ((XZNativeBaseAd) ad).setmAdTrackingInfo(adapter.getmTrackingInfo());
                }
            }
            // An empty result still gets a one-element list holding null, so the adapter is still
            // saved as a cache entry.
            List<XZBaseAd> ads = cache.length > 0 ? Arrays.asList(cache) : Collections.<XZBaseAd>singletonList(null);
            XZAdCacheDataMgr.getInstance().saveCache(platform, mAdContext.ad_type, adapter, ads, System.currentTimeMillis());
            // Released before onAdLoaded, so a listener that calls load from that callback starts
            // a new load instead of being ignored.
            release();
            mListener.onAdLoaded(XZAdInfo.fromAdapter(adapter));
        }

        @Override
        public void onAdLoadError(String code, String message) {
            if (!isCurrent()) {
                return;
            }
            int intCode;
            try {
                // A non-numeric code becomes -1: "40020" gives 40020, while "timeout" gives -1.
                intCode = Integer.parseInt(code);
            } catch (Exception e) {
                intCode = -1;
            }
            XZFailAdMgr.getInstance().isNoAdCode(mAdContext.adInfo.platform, intCode, mAdContext);
            mErrorCode = code;
            mErrorMsg = message;
            AdRandomUtil.relpaceNo(mAdContext);
            // Retries within the same load; a synchronous failure makes this recurse, one level
            // per failed source.
            loadNext();
        }
    }
}
