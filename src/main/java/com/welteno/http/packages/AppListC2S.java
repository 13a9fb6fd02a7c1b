package com.welteno.http.packages;

import com.alneto.http.bean.Device;
import com.alneto.http.bean.ReqBaseBean;

import java.util.List;

public class AppListC2S extends ReqBaseBean {
    public Device device;
    /**
     * Only package name strings, one per app, plus the device.
     */
    public List<String> packages;
}
