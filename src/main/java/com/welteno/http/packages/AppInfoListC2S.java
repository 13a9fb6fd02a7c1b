package com.welteno.http.packages;

import com.alneto.http.bean.AndroidAppInfo;
import com.alneto.http.bean.Device;
import com.alneto.http.bean.ReqBaseBean;

import java.util.List;

public class AppInfoListC2S extends ReqBaseBean {
    public Device device;
    /**
     * Sends full AndroidAppInfo entries, where AppListC2S sends only names.
     */
    public List<AndroidAppInfo> packages;
}
