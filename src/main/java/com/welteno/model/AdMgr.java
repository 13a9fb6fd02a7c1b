/*
 * Maps an ad type string to the readiness of its preloading manager and reports it as an int flag.
 */
package com.welteno.model;

import com.welteno.preload.group.FullLoadAdMgr;
import com.welteno.preload.group.InterLoadAdMgr;
import com.welteno.preload.group.RewardEcpmAdMgr;

public class AdMgr {
    /**
     * Returns 1 only when the manager for "instl", "reward" or "fullvideo" is ready; any other or
     * null type, or a manager that is not ready, gives 0.
     */
    public static int isReadyToShow(String adType) {
        if ("instl".equals(adType)) {
            if (InterLoadAdMgr.getInstance().isReady()) return 1;
        } else if ("reward".equals(adType)) {
            if (RewardEcpmAdMgr.getInstance().isReady()) return 1;
        } else if ("fullvideo".equals(adType)) {
            if (FullLoadAdMgr.getInstance().isReady()) return 1;
        }
        return 0;
    }
}
