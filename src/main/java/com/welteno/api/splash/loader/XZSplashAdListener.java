/*
 * Caller callbacks for a splash ad, all called by SplashAd; onAdDismiss always receives a null eye
 * ad.
 */
package com.welteno.api.splash.loader;

import com.welteno.model.data.XZAdError;
import com.welteno.model.data.XZAdInfo;

public interface XZSplashAdListener {
    void onShowAdError(XZAdError adError, XZAdInfo adInfo);

    void onAdShow(XZAdInfo adInfo);

    void onAdClick(XZAdInfo adInfo);

    void onAdDismiss(XZAdInfo adInfo, XZSplashEyeAd splashEyeAd);
}
