/*
 * Caller callbacks for an interstitial; InterstitialAd calls every one of them except
 * onDeeplinkCallback, passing the ad's info or an error.
 */
package com.welteno.api.interstitial.loader;

import com.welteno.model.data.XZAdError;
import com.welteno.model.data.XZAdInfo;

public interface XZInterstitialExListener {
    void onInterstitialAdClicked(XZAdInfo adInfo);

    void onInterstitialAdClose(XZAdInfo adInfo);

    void onInterstitialAdVideoStart(XZAdInfo adInfo);

    void onInterstitialAdVideoEnd(XZAdInfo adInfo);

    void onInterstitialAdVideoError(XZAdError adError);

    void onDeeplinkCallback(XZAdInfo adInfo, boolean isSuccess);
}
