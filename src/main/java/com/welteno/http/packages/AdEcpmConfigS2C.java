package com.welteno.http.packages;

import com.alneto.http.bean.RespBaseBean;
import com.welteno.http.bean.Ecpm;

/**
 * 配置的广告参数
 * 直接进行赋值
 */
public class AdEcpmConfigS2C extends RespBaseBean {
    /**
     * Ecpm payload of the reply, parsed straight into this field.
     */
    public Ecpm data;
}
