package com.welteno.adapters;

import com.welteno.base.XZAdBaseAdapter;

/**
 * Delivers XZCustomNativeAd objects with onAdCacheLoaded; their events go through the ads.
 */
public abstract class XZCustomNativeAdapter extends XZAdBaseAdapter {
}
