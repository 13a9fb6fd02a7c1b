// Stand-in for the Sigmob SDK (com.sigmob.windad): a splash: loads (none for "nofill..."), shows in the container, counts down, closes.
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;

import standin.ads.AdScreen;

public class WindSplashAD {
    private final Activity activity;
    private final String placementId;
    private final WindSplashADListener l;
    private boolean ready;

    public WindSplashAD(Activity activity, WindSplashAdRequest request, WindSplashADListener listener) {
        this.activity = activity;
        placementId = request.placementId;
        l = listener;
    }

    public void loadAdOnly() {
        AdScreen.async(() -> {
            ready = !AdScreen.noFill(placementId);
            if (l != null) { if (ready) l.onSplashAdSuccessLoad(); else l.onSplashAdFailToLoad(WindAdError.noFill(), placementId); }
        });
    }

    public boolean isReady() { return ready; }

    public void showAd(ViewGroup container) {
        if (!ready || container == null) return;
        ready = false;
        container.addView(new AdScreen(activity, "Sigmob 开屏\n" + placementId, true, new AdScreen.Events() {
            public void shown() { if (l != null) l.onSplashAdSuccessPresent(); }
            public void clicked() { if (l != null) l.onSplashAdClicked(); }
            public void ended() {}
            public void closed(boolean ended) { if (l != null) l.onSplashClosed(); }
        }), new ViewGroup.LayoutParams(-1, -1));
    }
}
