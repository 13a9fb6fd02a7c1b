/*
 * Keeps a list of cached ad entries for one ad type, ordered by comparing each entry's adapter
 * tracking info with XZAdInfo.biggerEcpm. init merges new entries and re-sorts, and getOneCache
 * then peeks at the head. Entries leave through removeAd, updateCache (same adapter),
 * checkPasstime (expired ones, which are also destroyed) or clear, which drops the whole list so
 * the next init starts a new one. Every method except isHaveCache locks on the instance.
 */
package com.welteno.model.data;

import com.welteno.model.WELTENO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XZAdCacheData {
    /**
     * 缓存的广告对象信息
     */
    private List<XZAdCacheInfo> cacheInfos;
    public String adType;
    private static final String TAG = "XZAdCacheData";

    /**
     * 初始化缓存对象 添加缓存数据 并按ecpm从高到低排序
     */
     public  final void init(List<XZAdCacheInfo> infos ){
        synchronized (this){
            if (cacheInfos == null) {
                cacheInfos = new ArrayList<>();
            }
            // Duplicates are not filtered, so passing the same entry twice stores it twice.
            cacheInfos.addAll(infos);

            // The comparator returns -1, which puts o1 first, when biggerEcpm finds o1's larger
            // value below either of o2's values; for example o1 at eCPM 5 and o2 at eCPM 8, both
            // with real eCPM 0, gives -1. It never returns 0.
            Collections.sort(cacheInfos, (o1, o2) -> {//这里是有可能空指针，因为可能已经被移除引用了
                XZAdInfo tracking1 = o1.getBaseAdapter().getmTrackingInfo();
                return tracking1.biggerEcpm(o2.getBaseAdapter().getmTrackingInfo()) ? -1 : 1;
            });



        }
    }

    /**
     * 取出缓存(不是遵循先进先出的  而是排序之后取第一个，不会从列表里移除)
     */
    public synchronized  final XZAdCacheInfo getOneCache(){
        if (cacheInfos != null &&!cacheInfos.isEmpty()) {
            return cacheInfos.get(0);
        }
        return null;
    }

    /**
     * 获取当前的缓存列表
     */
    public synchronized final List<XZAdCacheInfo> getCacheInfos(){
        // Returns a copy, so callers can iterate or modify it without touching the cache; the
        // result is empty, never null, when there is no list.
        List<XZAdCacheInfo> infos = new ArrayList<>();
        if (cacheInfos != null) {
            infos.addAll(cacheInfos);
        }
        return infos;
    }


    /**
     * 清除当前的缓存信息
     */
    public synchronized final void clear() {
        if (cacheInfos != null) {
            for (int i = 0; i < cacheInfos.size(); i++) {
                 cacheInfos.remove(i);
            }
            cacheInfos.clear();
            cacheInfos = null;
        }
    }

    public synchronized  final void removeAd(XZAdCacheInfo cacheInfo) {
        if (cacheInfos != null && !cacheInfos.isEmpty()) {
            cacheInfos.remove(cacheInfo);
            cacheInfo.setBaseAdapter(null);
            cacheInfo.setBaseAd(null);
        }
    }


    /**
     * 从缓存里移除与该广告适配器相同的引用
     */
    public synchronized final void updateCache(XZAdInfo adInfo) {
        if (cacheInfos == null) {
            return;
        }

        for (int i = 0; i < cacheInfos.size(); i++) {
            // Matches by adapter identity; i-- rechecks the slot the next element shifted into, so
            // adjacent matches are both removed.
            if (cacheInfos.get(i).getBaseAdapter() == adInfo.getBaseAdapter()) {
                cacheInfos.remove(i);
                i--;
                WELTENO.i(TAG,"缓存里删除引用");
            }
        }
    }

    /**
     * 判断是否有缓存
     */
    public final boolean isHaveCache() {
        return cacheInfos != null && !cacheInfos.isEmpty();
    }

    public synchronized void checkPasstime(){
        if (cacheInfos == null) {
            return;
        }

        for (int i = 0; i < cacheInfos.size(); i++) {
            XZAdCacheInfo cacheInfo = cacheInfos.get(i);
            // Null entries are kept; expired entries are destroyed before they are removed.
            if(cacheInfo!=null&&!cacheInfo.isTimeValid()){
                cacheInfo.destroy();
                cacheInfos.remove(i);
                i--;
                WELTENO.i(TAG,"checkPasstime 缓存里删除引用，并且彻底销毁");
            }

        }
    }

}
