/*
 * Adapts the KsAdSDK splash API to XZCustomSplashAdapter. Loading reads app_id, slot_id and
 * user_id, waits for XZKuaiShouHolder.doInit, then requests a splash ad. The load callback stores
 * that ad and reports either success or a 404 error to mLoadListener. show puts the ad's view,
 * built with adInteractionListener, into the caller's container, so show, click, error and dismiss
 * events reach mImpressionListener. The stored ad and both listener fields are instance state that
 * destory clears.
 */
package com.welteno.adapters.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.welteno.adapters.XZCustomSplashAdapter;
import com.welteno.init.XZKuaiShouHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.Map;

public class XZKuaishouSplashAdapter extends XZCustomSplashAdapter {

    /**
     * Package-private; written by the load callback even when the result is null, so a null result
     * also clears any earlier ad.
     */
    KsSplashScreenAd mKsSplashScreenAd ;
    private String slotId;
    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        // When the ad isn't ready or the container is null, nothing happens and no error is
        // reported.
        if(isAdReady()&& viewGroup != null){
            // The container is emptied first so that the splash view is its only child.
            viewGroup.removeAllViews();
            // The interaction listener is bound when the view is created, not at load time, so
            // events start only with show.
            viewGroup.addView(mKsSplashScreenAd.getView(activity,adInteractionListener));
        }
    }

    @Override
    protected void innerLoadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        String appId = (String) serverExtra.get("app_id");
        slotId = (String) serverExtra.get("slot_id");
        mUserId = (String) serverExtra.get("user_id");
        // Only appId and slotId are checked for emptiness before init.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "app_id or slot_id is empty!");
            }
            return;
        }
        XZKuaiShouHolder.doInit(context, appId, new XZIInitCallback() {
            @Override
            public void doFinish() {
                startLoad(context,localExtra);
            }

            @Override
            public void onError(String errorCode, String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(errorCode, message);
                }
            }
        });
    }

    private void startLoad(Context context,Map<String, Object> localExtra) {
        // No extra data is attached here, unlike the rewarded request; slotId must parse as a
        // long, otherwise Long.valueOf throws NumberFormatException.
        KsScene scene = new KsScene.Builder(Long.valueOf(slotId)).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, splashScreenAdListener);
    }

    private KsLoadManager.SplashScreenAdListener splashScreenAdListener = new KsLoadManager.SplashScreenAdListener() {
        @Override
        public void onError(int code, String msg) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("" + code, msg);
            }
        }

        @Override
        public void onRequestResult(int adNumber) {

        }

        @Override
        public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
            // Assigned before the null check, so a null ad leaves isAdReady false and the load is
            // reported as a 404 error.
            mKsSplashScreenAd = ksSplashScreenAd;
            if (ksSplashScreenAd != null && mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }else if (mLoadListener != null) {
                mLoadListener.onAdLoadError("404", "返回为空");
            }
        }
    };

    @Override
    public void destory() {
        if(mKsSplashScreenAd != null){
            mKsSplashScreenAd = null;
        }
        adInteractionListener = null;
        splashScreenAdListener = null;
    }

    @Override
    public String getPlatformName() {
        return "kwad";
    }

    @Override
    public String getPlatformPlacementId() {
        return slotId;
    }

    @Override
    public String getPlatformSDKVersion() {
        return XZKuaiShouHolder.sdkVersion();
    }

    @Override
    public boolean isAdReady() {
        // A held ad must also report isAdEnable(); a stored but disabled ad counts as not ready,
        // so show ignores it.
        return mKsSplashScreenAd!=null && mKsSplashScreenAd.isAdEnable();
    }

    /**
     * Both a normal end and a user skip map to onSplashAdDismiss. A show error goes out with the
     * fixed code 503 instead of the SDK's code. Download-tip dialog callbacks are ignored.
     */
    private KsSplashScreenAd.SplashScreenAdInteractionListener adInteractionListener = new KsSplashScreenAd.SplashScreenAdInteractionListener() {
        @Override
        public void onAdClicked() {
            if(mImpressionListener != null){
                mImpressionListener.onSplashAdClicked();
            }
        }

        @Override
        public void onAdShowError(int code, String msg) {
            if(mImpressionListener != null){
                mImpressionListener.onShowAdError("503","显示失败");
            }
        }

        @Override
        public void onAdShowEnd() {
            if(mImpressionListener != null){
                mImpressionListener.onSplashAdDismiss();
            }
        }

        @Override
        public void onAdShowStart() {
            if(mImpressionListener != null){
                mImpressionListener.onSplashAdShow();
            }
        }

        @Override
        public void onSkippedAd() {
            if(mImpressionListener != null){
                mImpressionListener.onSplashAdDismiss();
            }
        }

        @Override
        public void onDownloadTipsDialogShow() {

        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }

        @Override
        public void onDownloadTipsDialogCancel() {

        }
    };
}
