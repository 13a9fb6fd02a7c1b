// Stand-in for the TMSDK coin module (com.tmsdk.module.coin): ad position lookup; only positions above 0 exist, and only after init.
package com.tmsdk.module.coin;

public class AdConfigManager {
    public static AdConfig checkParam(AdConfig config, long timeoutMs) {
        return config != null && config.opt != null && config.opt.getInt(AdConfig.AD_KEY.AD_NUM.name()) > 0 ? config : null;
    }

    public static AdRequestData getSimplePositionAdConfig(AdConfig config) {
        if (config == null || TMSDKContext.getApplicationContext() == null || config.positionId <= 0) {
            return null;
        }
        AdRequestData data = new AdRequestData();
        data.positionId = config.positionId;
        return data;
    }
}
