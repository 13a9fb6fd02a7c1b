package com.welteno.http.bean;

import com.welteno.model.data.XZAdInfo;

/**
 * Result record for one ad, built from an XZAdInfo by fromXZAdInfo.
 */
public class AdResultData {

    public String ad_platform;
    public String sub_ad_platform;
    public double ecpm;
    public String error;
    public boolean is_complete;
    public String slot_id;


    public static AdResultData fromXZAdInfo(XZAdInfo info, boolean is_complete){
        // Copies the platform, sub-platform, real eCPM and placement id; error stays null, and a
        // null info throws NullPointerException.
        AdResultData ard = new AdResultData();
        ard.is_complete = is_complete;
        ard.ad_platform = info.getPlatformName();
        ard.sub_ad_platform = info.getSubPlatformName();
        ard.ecpm = info.getRealEcpm();
        ard.slot_id = info.getXzPlacementId();
        return ard;
    }
}
