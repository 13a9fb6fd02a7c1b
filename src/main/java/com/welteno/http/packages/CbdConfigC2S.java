package com.welteno.http.packages;

import com.alneto.http.bean.Device;
import com.alneto.http.bean.ReqBaseBean;

//获取广告cbd配置
public class CbdConfigC2S extends ReqBaseBean {
    /**
     * Only the device block is sent to fetch cbd config.
     */
    public Device device;
}
