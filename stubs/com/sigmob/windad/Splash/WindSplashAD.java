// Stand-in for the Sigmob SDK (com.sigmob.windad): a splash: loads (none for "nofill..."), shows in the container, counts down, closes.
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;

import standin.ads.AdScreen;

public class WindSplashAD {
    private final Activity activity;
    private final String placementId;
    private final WindSplashADListener listener;
    private boolean ready;

    public WindSplashAD(Activity activity, WindSplashAdRequest request, WindSplashADListener listener) {
        this.activity = activity;
        placementId = request.placementId;
        this.listener = listener;
    }

    /**
     * Makes no network request: the load succeeds unless AdScreen.noFill(placementId), where the
     * Sigmob SDK fetches the splash from its servers.
     */
    public void loadAdOnly() {
        AdScreen.async(() -> {
            ready = !AdScreen.noFill(placementId);
            if (listener != null) {
                if (ready) {
                    listener.onSplashAdSuccessLoad();
                } else {
                    listener.onSplashAdFailToLoad(WindAdError.noFill(), placementId);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(ViewGroup container) {
        if (!ready || container == null) {
            return;
        }
        ready = false;
        container.addView(new AdScreen(activity, "Sigmob 开屏\n" + placementId, true, new AdScreen.Events() {
            @Override
            public void shown() {
                if (listener != null) {
                    listener.onSplashAdSuccessPresent();
                }
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onSplashAdClicked();
                }
            }

            @Override
            public void ended() {
            }

            @Override
            public void closed(boolean ended) {
                if (listener != null) {
                    listener.onSplashClosed();
                }
            }
        }), new ViewGroup.LayoutParams(-1, -1));
    }
}
