/*
 * Caller callbacks for native ad events; NativeAd calls only onAdImpressed and onAdClicked,
 * passing the container it rendered into.
 */
package com.welteno.api.natives.loader;

import com.welteno.api.natives.XZNativeAdView;
import com.welteno.model.data.XZAdInfo;

public interface XZNativeEventExListener {
    void onDeeplinkCallback(XZNativeAdView adView, XZAdInfo adInfo, boolean isSuccess);

    void onAdImpressed(XZNativeAdView adView, XZAdInfo adInfo);

    void onAdClicked(XZNativeAdView adView, XZAdInfo adInfo);

    void onAdVideoStart(XZNativeAdView adView);

    void onAdVideoEnd(XZNativeAdView adView);

    void onAdVideoProgress(XZNativeAdView adView, int progress);
}
