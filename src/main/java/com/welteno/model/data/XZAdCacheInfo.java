/*
 * Wraps one cached ad: an adapter, an optional ad object and the time caching began. isReady
 * accepts the entry when both references are set and otherwise asks the adapter. isTimeValid
 * compares elapsed whole minutes against WELTENO.getInstance().getAdValidCacheTime(). destroy
 * tears down the adapter and the ad and nulls both, after which isDestoryed is true.
 */
package com.welteno.model.data;

import com.welteno.base.XZAdBaseAdapter;
import com.welteno.base.XZBaseAd;
import com.welteno.model.WELTENO;

public class XZAdCacheInfo {
    private XZAdBaseAdapter baseAdapter;
    private XZBaseAd baseAd;
    private long startCacheTime;//倒计时的起点时间 毫秒
    private long cacheTime;
    private long startRealTime;

    public long getStartCacheTime() {
        return startCacheTime;
    }

    public void setStartCacheTime(long startCacheTime) {
        this.startCacheTime = startCacheTime;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public final boolean isReady() {
        if (baseAd != null && baseAdapter != null) {
            return true;
        }

        if (baseAdapter != null) {

            return baseAdapter.isAdReady();
        }

        return false;
    }

    public boolean isTimeValid() {
        long currentTime=System.currentTimeMillis();
        // Integer division truncates, so 119,999 ms elapsed counts as 1 minute and, with a limit
        // of 1, the entry stays valid until 120,000 ms; startCacheTime must be in epoch
        // milliseconds.
        long cachedMinutes=(currentTime-this.startCacheTime)/1000L/60L;//已缓存的分钟数
        if(cachedMinutes <= WELTENO.getInstance().getAdValidCacheTime()){
            return true;
        }
        return false;
    }

    public XZAdBaseAdapter getBaseAdapter() {
        return baseAdapter;
    }

    public void setBaseAdapter(XZAdBaseAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
    }

    public XZBaseAd getBaseAd() {
        return baseAd;
    }

    public void setBaseAd(XZBaseAd baseAd) {
        this.baseAd = baseAd;
    }

    public boolean isDestoryed(){
        return baseAdapter==null;
    }

    /**
     * Tracking info, listener and load resources are released before the adapter itself; a second
     * call finds both fields null and does nothing.
     */
    public void destroy(){
        if(null!=baseAdapter){
            XZAdInfo tracking = baseAdapter.getmTrackingInfo();
            if(tracking!=null){
                tracking.destroy();
            }
            baseAdapter.clearImpressionListener();
            baseAdapter.releaseLoadResource();
            baseAdapter.destory();
            baseAdapter=null;
        }

        if(null!=baseAd){
            baseAd.destroy();
            baseAd=null;
        }
    }
}
