// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): loads fill one ad, or report no ad for a pos id of 0 or below.
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

import standin.ads.AdScreen;

public class KsLoadManager {
    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        AdScreen.async(() -> {
            if (AdScreen.noFill(scene.posId)) {
                listener.onError(40003, "无广告返回");
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId));
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        AdScreen.async(() -> {
            if (AdScreen.noFill(scene.posId)) {
                listener.onError(40003, "无广告返回");
                return;
            }
            listener.onRequestResult(1);
            listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd(scene.posId)));
        });
    }
}
