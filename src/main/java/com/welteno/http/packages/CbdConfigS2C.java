package com.welteno.http.packages;

import com.alneto.http.bean.RespBaseBean;
import com.welteno.http.bean.AdConfigBean;

public class CbdConfigS2C extends RespBaseBean {
    /**
     * The cbd config arrives as an AdConfigBean in data.
     */
    public AdConfigBean data;
}
