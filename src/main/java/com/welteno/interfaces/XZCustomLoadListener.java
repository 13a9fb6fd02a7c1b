/*
 * Callbacks a custom loader uses to report a request starting, zero or more cached ads through
 * varargs, an error code with message, and full data initialization.
 */
package com.welteno.interfaces;

import com.welteno.base.XZBaseAd;
import com.welteno.model.data.XZAdInfo;

public interface XZCustomLoadListener {
    // 广告请求开始
    void onAdStartRequest(XZAdInfo adInfo);
    // 广告加载完成
    void onAdCacheLoaded(XZBaseAd... cache);
    // 广告加载失败
    void onAdLoadError(final String code, final String message);

    // 全部数据已经初始化
    void onAdDataLoaded();
}
