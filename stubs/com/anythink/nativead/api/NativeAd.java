// Stand-in for the TopOn SDK (com.anythink): one native ad: rendered by the app's renderer; impression when on screen, click on its click views, a close mark.
package com.anythink.nativead.api;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

import standin.ads.AdScreen;

public class NativeAd {
    private final ATAdInfo info;
    private final CustomNativeAd ad;
    private ATNativeEventListener ev;
    private ATNativeDislikeListener dislike;
    private boolean impressed;

    NativeAd(String placementId, ATAdInfo info) {
        this.info = info;
        ad = new CustomNativeAd("TopOn 信息流 " + placementId);
    }

    public void renderAdView(ATNativeAdView adView, ATNativeAdRenderer<CustomNativeAd> renderer) {
        // Passes a fixed 0 as the network type, while the TopOn SDK passes the firm id of the
        // network that filled the ad.
        View view = renderer.createView(adView.getContext(), 0);
        adView.removeAllViews();
        adView.addView(view);
        renderer.renderAdView(view, ad);
    }

    public void prepare(ATNativeAdView adView, List<View> clickViews, FrameLayout.LayoutParams closeParams) {
        if (clickViews != null) {
            for (View clickView : clickViews) {
                clickView.setOnClickListener(view -> {
                    if (ev != null) {
                        ev.onAdClicked(adView, info);
                    }
                });
            }
        }
        TextView close = AdScreen.text(adView.getContext(), "×");
        close.setTag("ad_close");
        close.setBackgroundColor(0x80000000);
        close.setOnClickListener(view -> {
            if (dislike != null) {
                dislike.onAdCloseButtonClick(adView, info);
            }
        });
        adView.addView(close, closeParams != null ? closeParams : new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (!impressed && ev != null) {
                    impressed = true;
                    ev.onAdImpressed(adView, info);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislike = listener;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        ev = listener;
    }
}
