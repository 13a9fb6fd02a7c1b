package com.welteno.base;

import com.welteno.model.data.XZAdInfo;

/**
 * A native ad; it shares the tracking info of the adapter that loaded it.
 */
public abstract class XZNativeBaseAd extends XZBaseAd {
    private XZAdInfo mAdTrackingInfo;

    public XZAdInfo getmAdTrackingInfo() {
        return mAdTrackingInfo;
    }

    public void setmAdTrackingInfo(XZAdInfo info) {
        mAdTrackingInfo = info;
    }
}
