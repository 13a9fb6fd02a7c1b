// Stand-in for the TopOn SDK (com.anythink): a native placement: a request fills (none for "nofill..."); getNativeAd hands the ad out once.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

import standin.ads.AdScreen;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private ATAdInfo info;
    private boolean ready;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * The extras are ignored in this stub, while the TopOn SDK keeps them and hands them to the
     * networks on the next request.
     */
    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void makeAdRequest() {
        AdScreen.async(() -> {
            ready = !AdScreen.noFill(placementId);
            if (ready) {
                info = new ATAdInfo(placementId);
            }
            if (listener != null) {
                if (ready) {
                    listener.onNativeAdLoaded();
                } else {
                    listener.onNativeAdLoadFail(AdError.noFill());
                }
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ready, info);
    }

    public NativeAd getNativeAd() {
        if (!ready) {
            return null;
        }
        ready = false;
        return new NativeAd(placementId, info);
    }
}
