package com.welteno.http.packages;

import com.alneto.http.bean.ReqBaseBean;

/**
 * Request naming the ad platform, ad type and event for eCPM config.
 */
public class AdEcpmConfigC2S extends ReqBaseBean {
    public String ad_platform;
    public String ad_type;
    public String event;        //事件类型，所属广告事件类型，fullvideo_fail requestFullScreenVideo@onError fullvideo_finish requestFullScreenT@onFullScreenVideoCached ...,
}
