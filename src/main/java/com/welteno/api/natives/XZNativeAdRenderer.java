/*
 * View factory and binder, supplied by the caller, that NativeAd uses to draw a custom native ad.
 */
package com.welteno.api.natives;

import android.content.Context;
import android.view.View;

public interface XZNativeAdRenderer<T> {
    View createView(Context context, int networkType);

    void renderAdView(View view, T ad);
}
