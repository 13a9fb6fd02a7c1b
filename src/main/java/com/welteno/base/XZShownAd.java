package com.welteno.base;

import com.welteno.model.XZAdCacheDataMgr;
import com.welteno.model.data.XZAdCacheInfo;
import com.welteno.model.data.XZAdContext;
import com.welteno.model.data.XZAdInfo;
import com.welteno.utils.AdUtils;

/**
 * A cached ad taken for one show (base of RewardAd, InterstitialAd, SplashAd and NativeAd). Each
 * event hands out a copy of the tracking info taken before the event's flag is set; the first
 * show takes the ad out of the cache and counts a play, and the close destroys it.
 */
public abstract class XZShownAd {
    protected final XZAdCacheInfo mCache;
    protected final XZAdBaseAdapter mAdapter;

    protected XZShownAd(XZAdCacheInfo cache) {
        mCache = cache;
        mAdapter = cache == null ? null : cache.getBaseAdapter();
    }

    public XZAdInfo getAdInfo() {
        return XZAdInfo.fromAdapter(mAdapter);
    }

    protected XZAdInfo tracking() {
        return mAdapter.getmTrackingInfo();
    }

    protected XZAdInfo info() {
        return XZAdInfo.clone(tracking());
    }

    protected XZAdInfo shown() {
        XZAdInfo trackingInfo = tracking();
        XZAdInfo info = XZAdInfo.clone(trackingInfo);
        if (!trackingInfo.isShowed()) {
            XZAdCacheDataMgr.getInstance().clearCache(trackingInfo.getPlatformName(), trackingInfo.getAdType(), trackingInfo);
            XZAdContext context = new XZAdContext();
            context.ad_type = trackingInfo.getAdType();
            context.slot_id = trackingInfo.getXzPlacementId();
            context.adInfo = AdUtils.getAdInfoById(context.slot_id, trackingInfo.getmPlatformPlacementId());
            AdUtils.addCondition(trackingInfo.getPlatformName(), context);
            trackingInfo.setShowed(true);
        }
        return info;
    }

    protected XZAdInfo clicked() {
        XZAdInfo info = info();
        tracking().setClicked(true);
        return info;
    }

    protected XZAdInfo closed() {
        tracking().setClosed(true);
        return info();
    }

    protected void destroy() {
        XZAdInfo trackingInfo = tracking();
        XZAdCacheDataMgr.getInstance().clearCache(trackingInfo.getPlatformName(), trackingInfo.getAdType(), trackingInfo);
        mCache.destroy();
    }
}
