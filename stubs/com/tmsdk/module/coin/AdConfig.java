// Stand-in for the TMSDK coin module (com.tmsdk.module.coin): ad position request.
package com.tmsdk.module.coin;

import android.os.Bundle;

public class AdConfig {
    public enum AD_KEY {
        AD_NUM,
        AD_CHANNEL_NO
    }

    final int positionId;
    final Bundle opt;

    public AdConfig(int positionId, Bundle opt) {
        this.positionId = positionId;
        this.opt = opt;
    }
}
