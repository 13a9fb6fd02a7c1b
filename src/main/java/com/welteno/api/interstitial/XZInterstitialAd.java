/*
 * Loader for one interstitial slot: it maps each configured platform to its adapter and wraps a
 * ready cached ad in an InterstitialAd.
 */
package com.welteno.api.interstitial;

import android.content.Context;

import com.welteno.adapters.qqgame.XZQqGameInterstitialAdapter;
import com.welteno.adapters.sigmob.XZSigmobInteritialAdapter;
import com.welteno.adapters.topon.XZTopOnInterstitialAdapter;
import com.welteno.adapters.ylh.XZYlhFullVideoAdapter;
import com.welteno.adapters.ylh.XZYlhInteritialAdapter;
import com.welteno.base.XZAdBaseAdapter;
import com.welteno.base.XZAdLoader;
import com.welteno.model.data.XZAdCacheInfo;

/**
 * Loader of "instl" and "fullvideo" slots.
 */
public class XZInterstitialAd extends XZAdLoader {
    public XZInterstitialAd(Context context, String xzSlotId) {
        super(context, xzSlotId);
    }

    @Override
    protected XZAdBaseAdapter newAdapter(String platform, String adType) {
        // "ylh" is the only platform whose adapter depends on the slot type: "fullvideo" gets the
        // full-video adapter and any other type gets the interstitial one. Any unlisted platform
        // returns null, which the loader treats as a failed source.
        switch (platform) {
            case "topon":
                return new XZTopOnInterstitialAdapter();
            case "ylh":
                return "fullvideo".equals(adType) ? new XZYlhFullVideoAdapter() : new XZYlhInteritialAdapter();
            case "qqgame":
                return new XZQqGameInterstitialAdapter();
            case "sigmob":
                return new XZSigmobInteritialAdapter();
            default:
                return null;
        }
    }

    public InterstitialAd getInterstitialAd() {
        XZAdCacheInfo cache = getCache();
        // Builds a new wrapper on each call; returns null when nothing is ready.
        return cache == null ? null : new InterstitialAd(cache);
    }
}
