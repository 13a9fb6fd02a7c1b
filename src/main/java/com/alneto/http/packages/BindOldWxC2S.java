/*
 * Request carrying only the wx-issued code for the old-wx bind call.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.ReqBaseBean;

public class BindOldWxC2S extends ReqBaseBean {
    // 微信获取的code
    public String code;
}
