/*
 * Request reporting an ad position, type, ecpm value and the ad platform and sub-platform.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.ReqBaseBean;

public class ConditionUpdateC2S extends ReqBaseBean {
    public String pos;
    public String type;
    public double ecpm;
    public String ad_platform;
    public String sub_ad_platform;
}
