/*
 * Holds already-loaded ads in a two-level map keyed by platform and then ad type, and hands out
 * the highest-eCPM one on request. Loaders add ads through saveCache, showing an ad removes it
 * through clearCache, and getCache or getCacheByPlatform return one candidate ranked by its
 * adapter's tracking info. A CountDownTimer, set up when getInstance first builds the instance,
 * ticks every minute and drops expired entries. Any type left without cache is removed, but a
 * platform's inner map stays even when empty.
 */
package com.welteno.model;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.alneto.model.Global;
import com.welteno.base.XZAdBaseAdapter;
import com.welteno.base.XZBaseAd;
import com.welteno.model.data.XZAdCacheData;
import com.welteno.model.data.XZAdCacheInfo;
import com.welteno.model.data.XZAdInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

// 缓存列表策略，按平台、广告类型保存
public class XZAdCacheDataMgr {
    private static final String TAG = "XZAdCacheDataMgr";
    /**
     * Both levels are concurrent maps, so removing keys while iterating keySet does not throw
     * ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, XZAdCacheData>> datas = new ConcurrentHashMap<>();
    private static XZAdCacheDataMgr instance = null;
    /**
     * Assigned inside the task that init passes to runOnMainThread.
     */
    private CountDownTimer timer;

    /**
     * Builds the timer through runOnMainThread because Android's CountDownTimer posts its ticks
     * through a Handler bound to the creating thread's Looper.
     */
    public void init() {
        Global.getInstance().runOnMainThread(() -> {
            // Runs for 100000 s (about 27.8 h) and ticks every 60 s. After that, onFinish logs
            // and starts it again, so expiry checks go on.
            timer = new CountDownTimer(100000 * 1000L, 60 * 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick posts the expiry scan through runOnMainThread.
                    Global.getInstance().runOnMainThread(() -> checkPasstimeForCacheAd());
                }

                @Override
                public void onFinish() {
                    WELTENO.e(TAG, "XZAdCacheDataMgr timer onFinish。。。。。");
                    start();
                }
            };

            timer.start();
        });
    }

    private XZAdCacheDataMgr() {

    }

    /**
     * Synchronized so that only one instance is built and init runs once, on first access.
     */
    public static synchronized XZAdCacheDataMgr getInstance() {
        if (instance == null) {
            instance = new XZAdCacheDataMgr();
            instance.init();
        }
        return instance;
    }

    /**
     * Wraps every ad in an XZAdCacheInfo with the shared adapter and the same start time, then
     * hands the whole list to init on the existing or a new XZAdCacheData for this platform and
     * type. An empty list returns at once and leaves any existing cache untouched.
     */
    public final void saveCache(String platform, String adType, XZAdBaseAdapter baseAdapter, List<? extends XZBaseAd> list, long startCacheTime) {
        if (list.isEmpty()) {
            return;
        }

        // Creates the per-platform type map on the first save for that platform.
        if (!datas.containsKey(platform)) {
            datas.put(platform, new ConcurrentHashMap<>());
        }

        ConcurrentHashMap<String, XZAdCacheData> typeDatas = datas.get(platform);

        List<XZAdCacheInfo> infos = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            XZAdCacheInfo info = new XZAdCacheInfo();
            info.setBaseAd(list.get(i));
            info.setBaseAdapter(baseAdapter);
            info.setStartCacheTime(startCacheTime);
            infos.add(info);
        }

        XZAdCacheData data = typeDatas.get(adType);
        if (data == null) {
            data = new XZAdCacheData();
        }
        // adType is set on every save, so a reused entry and a new one both carry their key.
        data.adType = adType;
        data.init(infos);
        typeDatas.put(adType, data);
    }

    // 广告展示时移除缓存
    public void clearCache(String platform, String adType, XZAdInfo adInfo) {
        if (platform == null) {
            return;
        }
        ConcurrentHashMap<String, XZAdCacheData> typeDatas = datas.get(platform);
        if (typeDatas == null) {
            return;
        }
        // Only the entry whose key equals adType is updated. It is removed through the iterator
        // once updateCache leaves it with no cache. A null or unknown platform returns without
        // change.
        Iterator<String> iterator = typeDatas.keySet().iterator();
        while (iterator.hasNext()) {
            String typeKey = iterator.next();
            if (TextUtils.equals(typeKey, adType)) {
                XZAdCacheData data = typeDatas.get(typeKey);
                // 删除已经展示的缓存
                data.updateCache(adInfo);
                WELTENO.i(TAG, "本次删除缓存，platform：" + platform + "，adType：" + adType);
                if (!data.isHaveCache()) {
                    iterator.remove();
                }
            }
        }

        // Only logs; the emptied platform map stays in datas.
        if (typeDatas.size() == 0) {
            WELTENO.i(TAG, "没有缓存的广告对象了，platform：" + platform + "，adType：" + adType);
        }
    }


    /**
     * Takes one entry via getOneCache from each platform holding this ad type, then returns the
     * best by eCPM, or null if there are none. For example, if platforms A and B both hold
     * "reward", two candidates are ranked and the bigger one is returned.
     */
    public XZAdCacheInfo getCache(String adType) {
        List<XZAdCacheInfo> list = new ArrayList<>();
        for (String platformKey : datas.keySet()) {
            ConcurrentHashMap<String, XZAdCacheData> typeDatas = datas.get(platformKey);
            for (String typeKey : typeDatas.keySet()) {
                if (TextUtils.equals(typeKey, adType)) {
                    XZAdCacheData data = typeDatas.get(typeKey);
                    XZAdCacheInfo info = data.getOneCache();
                    if (info != null) {
                        list.add(info);
                    }
                }
            }
        }
        return getXzAdCacheInfoForHighEcpm(list);
    }

    /**
     * Same selection limited to one platform, so at most one candidate is gathered; null when the
     * platform is unknown or has nothing for the type.
     */
    public XZAdCacheInfo getCacheByPlatform(String platform, String adType) {
        List<XZAdCacheInfo> list = new ArrayList<>();
        ConcurrentHashMap<String, XZAdCacheData> typeDatas = datas.get(platform);
        if (typeDatas == null) {
            return null;
        }
        for (String typeKey : typeDatas.keySet()) {
            if (TextUtils.equals(typeKey, adType)) {
                XZAdCacheData data = typeDatas.get(typeKey);
                XZAdCacheInfo info = data.getOneCache();
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return getXzAdCacheInfoForHighEcpm(list);
    }

    /**
     * Sorts descending by biggerEcpm on each adapter's tracking info and returns the head. The
     * list is the caller's local copy, so stored order is unchanged.
     */
    private XZAdCacheInfo getXzAdCacheInfoForHighEcpm(List<XZAdCacheInfo> list) {
        if (list.isEmpty()) {
            return null;
        }
        Collections.sort(list, (o1, o2) -> o1.getBaseAdapter().getmTrackingInfo().biggerEcpm(o2.getBaseAdapter().getmTrackingInfo()) ? -1 : 1);
        return list.get(0);
    }

    // 缓存过期的判断
    private void checkPasstimeForCacheAd() {
        for (String platformKey : datas.keySet()) {
            ConcurrentHashMap<String, XZAdCacheData> typeDatas = datas.get(platformKey);
            for (String typeKey : typeDatas.keySet()) {
                XZAdCacheData adData = typeDatas.get(typeKey);
                adData.checkPasstime();
                if (!adData.isHaveCache()) {
                    typeDatas.remove(typeKey);
                }
            }
        }
    }

    // 返回true表示缓存中有ecpm比传入值高的广告
    public boolean checkCacheEcpms(String adType, double ecpm) {
        // Checks one entry per platform through getOneCache and skips destroyed ones. An ad counts
        // as higher if its ecpm or its realEcpm exceeds the input. For example, input 10 against
        // ecpm 8 and realEcpm 12 returns true.
        for (String platformKey : datas.keySet()) {
            ConcurrentHashMap<String, XZAdCacheData> typeDatas = datas.get(platformKey);
            for (String typeKey : typeDatas.keySet()) {
                if (TextUtils.equals(typeKey, adType)) {
                    XZAdCacheData data = typeDatas.get(typeKey);
                    XZAdCacheInfo info = data.getOneCache();
                    if (info == null) {
                        continue;
                    }
                    if (info == null || info.isDestoryed()) {
                        continue;
                    }
                    XZAdInfo trackingInfo = info.getBaseAdapter().getmTrackingInfo();
                    if (ecpm < trackingInfo.getEcpm() || ecpm < trackingInfo.getRealEcpm()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
