package com.welteno.interfaces;

import com.welteno.model.data.XZAdError;
import com.welteno.model.data.XZAdInfo;

// 广告加载状态回调
public interface XZAdNetworkListener {
    // 广告请求开始
    void onStartRequest(XZAdInfo adInfo);
    // 广告加载完成
    void onAdLoaded(XZAdInfo adInfo);
    // 广告加载失败
    void onAdLoadFail(XZAdError xzAdErrorCode);
}
