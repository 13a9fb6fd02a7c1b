package com.welteno.http.packages;

import com.alneto.http.bean.AdRewardTestBean;
import com.alneto.http.bean.RespBaseBean;

//获取广告测试流程参数值(换量)
public class AdRewardTestS2C extends RespBaseBean {
    /**
     * The test flow parameters come back typed as AdRewardTestBean here.
     */
    public AdRewardTestBean data;
}
