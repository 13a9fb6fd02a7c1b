// Stand-in for the GDT/YLH SDK (com.qq.e): an interstitial: load fills (none for "nofill...") and caches its video (an "image..." slot's ad is an image, with no video), show pops it over the activity.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import standin.ads.AdScreen;

public class UnifiedInterstitialAD {
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private boolean valid;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Ignored here, as are the next two setters: unlike the GDT SDK, which applies video options,
     * maximum duration and play policy to the ads it loads.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    /**
     * Makes no network request: after an async hop the ad fills unless AdScreen.noFill(posId), and
     * a video slot reports cached at once, where the GDT SDK fetches and downloads the ad.
     */
    public void loadAD() {
        AdScreen.async(() -> {
            valid = !AdScreen.noFill(posId);
            if (listener == null) {
                return;
            }
            if (!valid) {
                listener.onNoAD(AdError.noFill());
                return;
            }
            listener.onADReceive();
            if (listener != null && getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                listener.onVideoCached();
            }
        });
    }

    public int getAdPatternType() {
        return posId.startsWith("image") ? AdPatternType.NATIVE_2IMAGE_2TEXT : AdPatternType.NATIVE_VIDEO;
    }

    public boolean isValid() {
        return valid;
    }

    public void showAsPopupWindow(Activity activity) {
        if (!valid || !AdScreen.showFull(activity, "优量汇 插屏\n" + posId, false, new AdScreen.Events() {
            @Override
            public void shown() {
                if (listener != null) {
                    listener.onADOpened();
                }
                if (listener != null) {
                    listener.onADExposure();
                }
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onADClicked();
                }
            }

            @Override
            public void ended() {
            }

            @Override
            public void closed(boolean ended) {
                if (listener != null) {
                    listener.onADClosed();
                }
            }
        })) {
            return;
        }
        valid = false;
    }

    public void destroy() {
        valid = false;
        listener = null;
    }
}
