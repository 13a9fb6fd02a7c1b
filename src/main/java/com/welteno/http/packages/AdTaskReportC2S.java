package com.welteno.http.packages;

import com.alneto.http.bean.Device;
import com.alneto.http.bean.ReqBaseBean;

//以广告平台请求维度作为基准传输参数
public class AdTaskReportC2S extends ReqBaseBean {
    /**
     * Device and package_name go with every per-platform action report.
     */
    public Device device;
    public String package_name;
    public String ad_platform;
    public String action; //传递广告平台请求动作  done：传递完成状态，ready：传递准备状态
}
