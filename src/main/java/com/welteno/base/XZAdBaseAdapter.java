/*
 * Base of every platform adapter. It holds the load listener for the current load and the tracking
 * info that the loader fills in. It also declares the hooks each platform implements for loading,
 * readiness, teardown and naming.
 */
package com.welteno.base;

import android.content.Context;

import com.welteno.interfaces.XZCustomLoadListener;
import com.welteno.model.data.XZAdInfo;

import java.util.Map;

/**
 * One load of one platform's ad source. The loader (XZAdLoader) fills the tracking info, then
 * calls internalLoad; the adapter answers on mLoadListener.
 */
public abstract class XZAdBaseAdapter {
    protected XZCustomLoadListener mLoadListener;
    protected String mUserId;
    /**
     * One tracking object per adapter instance, created here and filled in place by the loader
     * through the getter.
     */
    private XZAdInfo mTrackingInfo = new XZAdInfo();

    /**
     * Stores the listener before the platform load starts, so a result delivered at once still
     * reaches it.
     */
    public final void internalLoad(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, XZCustomLoadListener listener) {
        mLoadListener = listener;
        innerLoadCustomNetworkAd(context, serverExtra, localExtra);
    }

    protected abstract void innerLoadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public XZAdInfo getmTrackingInfo() {
        return mTrackingInfo;
    }

    public abstract boolean isAdReady();

    public abstract void destory();

    public abstract String getPlatformName();

    public abstract String getPlatformPlacementId();

    public abstract String getPlatformSDKVersion();

    public void clearImpressionListener() {
    }

    public void releaseLoadResource() {
        mLoadListener = null;
    }
}
