// Stand-in for the YLB ad SDK (com.wannuosili.sdk): init and the ad manager (this class), whose loads fill (none for a slot id "nofill...").
package com.wannuosili.sdk;

import standin.ads.AdScreen;

public class WNAdSdk {
    private static final WNAdSdk MANAGER = new WNAdSdk();

    public static void initialize(WNAdConfig config) {
    }

    public static String getVersionName() {
        return "standin-4.380";
    }

    public static WNAdSdk getAdManager() {
        return MANAGER;
    }

    public void loadRewardVideoAd(WNAdSlot slot, WNRewardVideoAd.RewardVideoAdListener listener) {
        AdScreen.async(() -> {
            if (AdScreen.noFill(slot.slotId)) {
                listener.onError(70008, "no ad");
            } else {
                listener.onLoad(new WNRewardVideoAd(slot.slotId));
            }
        });
    }
}
