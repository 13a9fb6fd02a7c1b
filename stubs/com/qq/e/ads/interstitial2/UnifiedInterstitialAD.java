// Stand-in for the GDT/YLH SDK (com.qq.e): an interstitial: load fills (none for "nofill...") and caches, show pops it over the activity.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import standin.ads.AdScreen;

public class UnifiedInterstitialAD {
    private final String posId;
    private UnifiedInterstitialADListener l;
    private boolean valid;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        l = listener;
    }

    public void setVideoOption(VideoOption option) {}

    public void setMaxVideoDuration(int seconds) {}

    public void setVideoPlayPolicy(int policy) {}

    public void loadAD() {
        AdScreen.async(() -> {
            valid = !AdScreen.noFill(posId);
            if (l == null) return;
            if (!valid) { l.onNoAD(AdError.noFill()); return; }
            l.onADReceive();
            if (l != null) l.onVideoCached();
        });
    }

    public boolean isValid() { return valid; }

    public void showAsPopupWindow(Activity activity) {
        if (!valid || !AdScreen.showFull(activity, "优量汇 插屏\n" + posId, false, new AdScreen.Events() {
            public void shown() {
                if (l != null) l.onADOpened();
                if (l != null) l.onADExposure();
            }
            public void clicked() { if (l != null) l.onADClicked(); }
            public void ended() {}
            public void closed(boolean ended) { if (l != null) l.onADClosed(); }
        })) return;
        valid = false;
    }

    public void destroy() {
        valid = false;
        l = null;
    }
}
