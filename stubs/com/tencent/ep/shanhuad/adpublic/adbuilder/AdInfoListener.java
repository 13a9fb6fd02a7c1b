// Stand-in for the Tencent ShanHu ad SDK (com.tencent.ep.shanhuad.adpublic): load and interaction callbacks.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import java.util.List;

public interface AdInfoListener {
    void onAdLoaded(List<AdMetaInfo> list);

    void onAdError(ADError adError);

    void onGDTEventStatusChanged(int eventStatus);

    void onAdClick(NativeUnifiedADData ad, AdMetaInfo adMetaInfo);

    void onAdShow(AdMetaInfo adMetaInfo);
}
