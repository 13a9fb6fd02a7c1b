/*
 * Holds the state of one ad request: type, slot id, config string, server AdInfo and enabled flag.
 * isPeriod reads adInfo's type, while getKeyStr uses the context's own ad_type.
 */
package com.welteno.model.data;

import com.welteno.http.bean.AdInfo;

/**
 *
 * 广告链路使用过程中 当前广告 上下文
 */

public class XZAdContext {

    public String ad_type;

    /**小智的广告位id**/
    public String slot_id;
    public String config_str;
    public AdInfo adInfo;
    //广告enable 是否开启 状态值 用于判断是走广告 还是策略
   public boolean is_ad_enabled;


    /**
     * 是否定时策略
     */
    public boolean isPeriod(){
        if (adInfo != null) {

            // False when adInfo is null.
            return "reward".equals(adInfo.ad_type);
        }

        return false;
    }

    /**
     * 返回对应的key . 广告类型_key
     */
    public String getKeyStr(){
        String adKey="";
        // ad_type must be non-null, because a switch on a null String throws; unlisted types such
        // as "banner" map to "_video_".
        switch (this.ad_type){
            case "reward":
                adKey="reward_";
                break;
            case "splash":
                adKey="_splash_";
                break;
            case "fullvideo":
                adKey="_full_video_";
                break;
            case "instl":
                adKey="_inster_";
                break;
            case "flow":
                adKey="_flow_";
                break;
            default:
                adKey="_video_";
                break;
        }
        return adKey;
    }


    /**
     * The other fields keep their values.
     */
    public void dispose(){
        this.adInfo = null;
        this.config_str = "";
    }
}
