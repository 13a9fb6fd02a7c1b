// Stand-in for the TopOn SDK (com.anythink): the ad that filled a placement; eCPM is the number after the placement id's last '_' (e.g. reward_120), else 50.
package com.anythink.core.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ATAdInfo {
    /** The sub-network the stand-in reports as serving the ad (8 = GDT/"ylh"). */
    public static final int FIRM_ID = 8;
    private final double ecpm;
    private final int segmentId;

    public ATAdInfo(String placementId) {
        Matcher matcher = Pattern.compile("_(\\d+)$").matcher(placementId);
        ecpm = matcher.find() ? Integer.parseInt(matcher.group(1)) : 50;
        segmentId = ATSDK.segmentOf(placementId);
    }

    public int getEcpmLevel() {
        return 1;
    }

    public double getEcpm() {
        return ecpm;
    }

    public int getSegmentId() {
        return segmentId;
    }

    public int getNetworkFirmId() {
        return FIRM_ID;
    }
}
