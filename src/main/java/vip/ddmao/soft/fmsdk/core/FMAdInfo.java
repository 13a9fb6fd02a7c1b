/*
 * Cache entry holding an ad's metadata under a key, with its load time in milliseconds.
 */
package vip.ddmao.soft.fmsdk.core;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

/**
 * 已加载广告的缓存项
 */
public class FMAdInfo {
    public String key;
    public AdMetaInfo metaInfo;
    public long loadMillisecond;
}
