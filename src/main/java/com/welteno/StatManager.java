/*
 * Reports ad events to the server through one shared instance. Each typed ad*Stat method passes
 * its fixed ad kind to adStat, which logs every field and then calls gameAdStat. gameAdStat sends
 * the request and logs either the reply code or the failure. Only the kind, event and platform are
 * sent; the slot id, position and eCPM appear only in the log.
 */
package com.welteno;

import com.alneto.utils.RxUtils;
import com.welteno.http.packages.AdStatReportC2S;
import com.welteno.model.WELTENO;
import com.welteno.model.XZGlobal;

/**
 * Sends ad events to the ad server (/game/ad/stat). gameAdStat carries the game's ad type; the
 * ad*Stat reports carry the manager's stat kind as ad_type and the report_* event.
 */
public class StatManager {
    private static final String TAG = "StatManager";
    private static StatManager instance;

    /**
     * Creates the single instance on first use; synchronized so two threads arriving together
     * cannot each build one.
     */
    public static synchronized StatManager getInstance() {
        if (instance == null) {
            instance = new StatManager();
        }
        return instance;
    }

    /**
     * Builds one AdStatReportC2S from the three strings and sends it through the remote API; the
     * outcome is only logged, with no retry and nothing returned to the caller.
     */
    public void gameAdStat(String adType, String event, String platform) {
        AdStatReportC2S req = new AdStatReportC2S();
        req.ad_type = adType;
        req.event = event;
        req.ad_platform = platform;
        XZGlobal.getRemoteApi().gameAdStat(req).compose(RxUtils::toSimpleSingle)
                .subscribe(resp -> WELTENO.i(TAG, adType + ":" + event + " -> " + resp.code),
                        e -> WELTENO.e(TAG, adType + ":" + event + " 上报失败 " + e.getMessage()));
    }

    /**
     * Shared path of the typed reports; for example, adInsterStat passes "instl", which is sent as
     * ad_type.
     */
    private void adStat(String type, String platform, String xzSlotId, String pos, String event, double ecpm) {
        WELTENO.i(TAG, type + "|" + pos + "|" + xzSlotId + "|" + platform + "|" + event + "|ecpm=" + ecpm);
        gameAdStat(type, event, platform);
    }

    /**
     * The overloads without an eCPM log it as 0.
     */
    public void adRewardStat(String platform, String xzSlotId, String pos, String event) {
        adStat("reward", platform, xzSlotId, pos, event, 0);
    }

    public void adRewardStat(String platform, String xzSlotId, String pos, String event, double ecpm) {
        adStat("reward", platform, xzSlotId, pos, event, ecpm);
    }

    public void adFullsStat(String platform, String xzSlotId, String pos, String event) {
        adStat("fullvideo", platform, xzSlotId, pos, event, 0);
    }

    public void adFullsStat(String platform, String xzSlotId, String pos, String event, double ecpm) {
        adStat("fullvideo", platform, xzSlotId, pos, event, ecpm);
    }

    public void adInsterStat(String platform, String xzSlotId, String pos, String event) {
        adStat("instl", platform, xzSlotId, pos, event, 0);
    }

    public void adInsterStat(String platform, String xzSlotId, String pos, String event, double ecpm) {
        adStat("instl", platform, xzSlotId, pos, event, ecpm);
    }

    public void adFlowStat(String platform, String xzSlotId, String pos, String event) {
        adStat("flow", platform, xzSlotId, pos, event, 0);
    }

    public void adFlowStat(String platform, String xzSlotId, String pos, String event, double ecpm) {
        adStat("flow", platform, xzSlotId, pos, event, ecpm);
    }

    public void adSplashStat(String platform, String xzSlotId, String pos, String event) {
        adStat("splash", platform, xzSlotId, pos, event, 0);
    }

    public void adSplashStat(String platform, String xzSlotId, String pos, String event, double ecpm) {
        adStat("splash", platform, xzSlotId, pos, event, ecpm);
    }
}
