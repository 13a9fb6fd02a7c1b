/*
 * Loader for one splash slot: it maps four platform keys to splash adapters and wraps a ready
 * cached ad in a SplashAd.
 */
package com.welteno.api.splash;

import android.content.Context;

import com.welteno.adapters.kuaishou.XZKuaishouSplashAdapter;
import com.welteno.adapters.qqgame.XZQqgameSplashAdapter;
import com.welteno.adapters.sigmob.XZSigmobSplashAdapter;
import com.welteno.adapters.topon.XZTopOnSplashAdAdapter;
import com.welteno.base.XZAdBaseAdapter;
import com.welteno.base.XZAdLoader;
import com.welteno.model.data.XZAdCacheInfo;

public class XZSplashAd extends XZAdLoader {
    public XZSplashAd(Context context, String xzSlotId) {
        super(context, xzSlotId);
    }

    @Override
    protected XZAdBaseAdapter newAdapter(String platform, String adType) {
        // Unlisted platforms return null, so the shared loader moves on to another source.
        switch (platform) {
            case "topon":
                return new XZTopOnSplashAdAdapter();
            case "kwad":
                return new XZKuaishouSplashAdapter();
            case "qqgame":
                return new XZQqgameSplashAdapter();
            case "sigmob":
                return new XZSigmobSplashAdapter();
            default:
                return null;
        }
    }

    public SplashAd getSplashAd() {
        XZAdCacheInfo cache = getCache();
        // Returns null when this slot has no ready cached ad; otherwise builds a new wrapper on
        // each call.
        return cache == null ? null : new SplashAd(cache);
    }
}
