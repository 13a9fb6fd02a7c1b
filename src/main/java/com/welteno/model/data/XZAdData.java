/*
 * Lazily created process-wide singleton holding two concurrent maps of extra parameters, one for
 * server values and one for local values, each keyed by a string.
 */
package com.welteno.model.data;

import com.welteno.http.bean.AdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XZAdData {
    private ConcurrentHashMap<String,Map<String,Object>> serverExtraMap;
    private ConcurrentHashMap<String, Map<String, Object>> localExtraMap;
    private static XZAdData instance;
    private XZAdData(){
        serverExtraMap = new ConcurrentHashMap<>();
        localExtraMap = new ConcurrentHashMap<>(3);
    }

    /**
     * Static synchronization makes concurrent first calls share one instance.
     */
    public synchronized static XZAdData getInstance() {
        if (instance == null) {
            instance = new XZAdData();
        }
        return instance;
    }
    public void setLocalExtra(String key, Map<String,Object> value){
        // A later put for the same key replaces the earlier map; null keys or values throw.
        localExtraMap.put(key,value);
    }

    public Map<String,Object> getLocalExtra(String key){
        return localExtraMap.get(key);
    }
    public void setServerExtra(String key, Map<String,Object> value){
        serverExtraMap.put(key,value);
    }

    public Map<String,Object> getServerExtra(String key){
        return serverExtraMap.get(key);
    }

    public Map<String,Object >getServerExtra(AdInfo adInfo){
        if(adInfo == null )
            return null;
         //平台广告ID
        String key = adInfo.platform + "_" +adInfo.ad_slot_id;
        return getServerExtra(key);
    }
}
