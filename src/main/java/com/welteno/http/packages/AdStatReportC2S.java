package com.welteno.http.packages;

import com.alneto.http.bean.ReqBaseBean;

/**
 * Same fields as AdEcpmConfigC2S, but sent as a stat report.
 */
public class AdStatReportC2S extends ReqBaseBean {
    public String ad_platform;
    public String ad_type;
    public String event;        //事件类型，所属广告事件类型，fullvideo_fail requestFullScreenVideo@onError fullvideo_finish requestFullScreenT@onFullScreenVideoCached ...,
}
