/*
 * Copies the TopOn ad info from a load or ad event into the shared tracking record, so every TopOn
 * adapter reports ecpm and segment data the same way.
 */
package com.welteno.adapters.topon;

import com.anythink.core.api.ATAdInfo;
import com.welteno.define.AdNameType;
import com.welteno.model.data.XZAdInfo;

public class ToponUtils {

    public static void setInfo(XZAdInfo info, ATAdInfo atAdInfo) {
        // A null record or null ad info makes this a no-op.
        if (info != null && atAdInfo != null) {
            info.setEcpmLevel(atAdInfo.getEcpmLevel());//广告信息级别
            info.setSubPlatformName(AdNameType.platformNameByTopOnId(atAdInfo)); //设置子平台名称
            info.setRealEcpm(atAdInfo.getEcpm());
            info.setSegmentId(atAdInfo.getSegmentId());
        }
    }
}
