package com.alneto.http.bean;

import com.alneto.utils.GsonUtils;

public class H5DataBean {

    public String data;
    public String error;
    public String handle;

    public static String toJson(H5DataBean dataBean) {
        // Uses the shared GsonUtils instance, so output follows the same settings as requests.
        return GsonUtils.getInstance().toJson(dataBean);
    }
}
