/*
 * Adapts the Klevin SDK splash ad to the AnyThink custom splash adapter contract. After the app_id
 * and slot_id extras are read and XZQqGameHolder.doInit finishes, startLoad requests one splash ad
 * with a wait time. loadListener turns a loaded ad into onAdCacheLoaded, and a timeout or load
 * error into onAdLoadError. show attaches splashAdListener and plays the stored ad. Its close,
 * skip and show-error events all collapse into a single onSplashAdDismiss through the isDismissed
 * flag, and destory clears the ad and both listener fields.
 */
package com.welteno.adapters.topon.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;
import com.welteno.init.XZQqGameHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.Map;

public class QqGameSplashAdapter extends CustomSplashAdapter {

    private SplashAd mSplashAd;
    private String slotId;
    private String appId;
    /**
     * Set by the first close, skip or show error so onSplashAdDismiss() fires at most once. It is never reset,
     * so each instance dismisses once.
     */
    private boolean isDismissed;

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        // The activity and view group passed in are not used, because mSplashAd.show() takes no
        // container. If no ad has loaded, show does nothing.
        if (null != this.mSplashAd) {
            this.mSplashAd.setListener(this.splashAdListener);
            this.mSplashAd.show();
        }
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras,   Map<String, Object> localExtras) {
        // If either key is missing, a load error with an empty code is reported and init is
        // skipped entirely.
        if (serviceExtras.containsKey("app_id") && serviceExtras.containsKey("slot_id")) {
            appId = (String) serviceExtras.get("app_id");
            this.slotId = (String) serviceExtras.get("slot_id");
            XZQqGameHolder.doInit(appId, new XZIInitCallback() {
                @Override
                public void doFinish() {
                    startLoad();
                }

                @Override
                public void onError(String code, String msg) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(code, msg);
                    }
                }
            });
        } else {
            if (this.mLoadListener != null) {
                this.mLoadListener.onAdLoadError("", "app_id or slot_id is empty!");
            }
        }

    }

    private void startLoad(){
        SplashAdRequest.Builder builder = new SplashAdRequest.Builder();
        // This wait time goes to the request. A timeout is reported as a load error.
        long timeout = 5000;
        // slot_id is parsed with Long.valueOf, so a non-numeric value throws NumberFormatException
        // here, after init has succeeded.
        builder.setWaitTime(timeout).setAdCount(1).setPosId(Long.valueOf(slotId));
        SplashAd.load(builder.build(), loadListener);
    }

    @Override
    public void destory() {
        if (null != this.mSplashAd) {
            this.mSplashAd.setListener(null);
            this.mSplashAd = null;
        }

        this.loadListener = null;
        this.splashAdListener = null;
    }

    @Override
    public String getNetworkPlacementId() {
        return this.slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return KlevinManager.getVersion();
    }

    @Override
    public boolean isAdReady() {
        return null != this.mSplashAd;
    }

    @Override
    public String getNetworkName() {
        return "qqgame";
    }

    private SplashAd.SplashAdLoadListener loadListener = new SplashAd.SplashAdLoadListener() {
        public void onAdLoaded(SplashAd splashAd) {
            // The ad is stored before onAdCacheLoaded, so isAdReady already returns true inside
            // that callback.
            mSplashAd = splashAd;
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }

        }

        public void onTimeOut() {
            if (mLoadListener != null) {
                // The SDK timeout carries no code of its own, so the adapter reports the fixed
                // code "1000" with the message "load timeout".
                mLoadListener.onAdLoadError("1000", "load timeout");
            }
        }

        public void onAdLoadError(int errCode, String msg) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(errCode + "", msg);
            }

        }
    };
    private SplashAd.SplashAdListener splashAdListener = new SplashAd.SplashAdListener() {
        public void onAdShow() {
            if (null != mImpressionListener) {
                mImpressionListener.onSplashAdShow();
            }

        }

        public void onAdClick() {
            if (null != mImpressionListener) {
                mImpressionListener.onSplashAdClicked();
            }

        }

        public void onAdClosed() {
            // Whichever of close, skip or show error arrives first causes the dismiss. For
            // example, a skip followed by a close yields one onSplashAdDismiss, because the second
            // call finds isDismissed true and returns.
            if (isDismissed) {
                return;
            }

            // The flag is set before the listener null check, so the one dismiss is used up even
            // when no impression listener is present.
            isDismissed = true;
            if (null != mImpressionListener) {
                mImpressionListener.onSplashAdDismiss();
            }

        }

        public void onAdSkip() {
            if (isDismissed) {
                return;
            }

            isDismissed = true;
            if (null != mImpressionListener) {
                mImpressionListener.onSplashAdDismiss();
            }

        }

        // A show-time error ends the splash as a close does.
        public void onAdError(int errCode, String msg) {
            onAdClosed();
        }
    };
}
