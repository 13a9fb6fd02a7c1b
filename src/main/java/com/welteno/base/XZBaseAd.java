package com.welteno.base;

/**
 * One ad object an adapter delivered with onAdCacheLoaded.
 */
public abstract class XZBaseAd {
    public void destroy() {
    }
}
