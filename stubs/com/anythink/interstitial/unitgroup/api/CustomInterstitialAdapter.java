// Stand-in for the TopOn SDK (com.anythink): base of a custom-network interstitial adapter.
package com.anythink.interstitial.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomInterstitialAdapter extends ATBaseAdAdapter {
    public interface CustomInterstitialEventListener {
        void onInterstitialAdShow();

        void onInterstitialAdClicked();

        void onInterstitialAdClose();

        void onInterstitialAdVideoError(String code, String message);
    }

    protected CustomInterstitialEventListener mImpressListener;

    public abstract void show(Activity activity);

    /** TopOn's part: keeps the listener of the show events, then asks the adapter to show. */
    public final void internalShow(Activity activity, CustomInterstitialEventListener listener) {
        mImpressListener = listener;
        show(activity);
    }
}
