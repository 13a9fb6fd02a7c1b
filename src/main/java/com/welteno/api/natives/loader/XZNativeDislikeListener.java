/*
 * Receives a native ad's dislike notice, together with its container view and info.
 */
package com.welteno.api.natives.loader;

import com.welteno.api.natives.XZNativeAdView;
import com.welteno.model.data.XZAdInfo;

public interface XZNativeDislikeListener {
    void onAdCloseButtonClick(XZNativeAdView adView, XZAdInfo adInfo);
}
