package com.welteno.http.packages;

import com.alneto.http.bean.RespBaseBean;
import com.welteno.cpd.CbdAppBean;

import java.util.List;

public class AppListS2C extends RespBaseBean {
    /**
     * One CbdAppBean per app in the server reply list.
     */
    public List<CbdAppBean> data;
}
