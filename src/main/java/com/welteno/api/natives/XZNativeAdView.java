package com.welteno.api.natives;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The container a native ad is rendered into.
 */
public class XZNativeAdView extends FrameLayout {
    public XZNativeAdView(Context context) {
        super(context);
    }
}
