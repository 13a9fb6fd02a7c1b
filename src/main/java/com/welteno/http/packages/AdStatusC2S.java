package com.welteno.http.packages;

import com.alneto.http.bean.ReqBaseBean;

/**
 * 广告状态请求
 */
public class AdStatusC2S extends ReqBaseBean {
    public String ad_platform;
    /**
     * Status is requested for one ad_platform and ad_code pair.
     */
    public String ad_code;
}
