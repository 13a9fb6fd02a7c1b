/*
 * Loader for one native slot: it maps the two supported platforms to native adapters and wraps a
 * ready cached ad in a NativeAd.
 */
package com.welteno.api.natives;

import android.content.Context;

import com.welteno.adapters.topon.XZTopOnNativeAdapter;
import com.welteno.adapters.ylh.XZYlhNativeAdapter;
import com.welteno.base.XZAdBaseAdapter;
import com.welteno.base.XZAdLoader;
import com.welteno.model.data.XZAdCacheInfo;

public class XZNativeAd extends XZAdLoader {
    public XZNativeAd(Context context, String xzSlotId) {
        super(context, xzSlotId);
    }

    @Override
    protected XZAdBaseAdapter newAdapter(String platform, String adType) {
        switch (platform) {
            case "topon":
                return new XZTopOnNativeAdapter();
            case "ylh":
                return new XZYlhNativeAdapter();
            // Any other platform returns null, which the loader treats as a failed source.
            default:
                return null;
        }
    }

    public NativeAd getNativeAd() {
        XZAdCacheInfo cache = getCache();
        // NativeAd casts the cached base ad, so the cache must hold an XZCustomNativeAd.
        return cache == null ? null : new NativeAd(cache);
    }
}
