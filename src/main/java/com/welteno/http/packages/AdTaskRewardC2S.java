package com.welteno.http.packages;

import com.alneto.http.bean.Device;
import com.alneto.http.bean.ReqBaseBean;

/**
 * task_status and is_first are int flags that take only 0 or 1.
 */
public class AdTaskRewardC2S extends ReqBaseBean {
    public Device device;           //device block
    public String package_name;
    public String ad_platform;
    public int task_status;       // 1任务完成，0任务未启动
    public int is_first;    // 是否是插屏广告首次，1是，0否
}
