package com.welteno.http.packages;

import com.alneto.http.bean.ReqBaseBean;

/**
 * Reports platform, ecpm and position for the reward test flow.
 */
public class AdRewardTestC2S extends ReqBaseBean {
    public String ad_platform;   // 广告平台
    public double ecpm;   // 广告收益
    public String pos;   // 广告所在位置（大厅弹窗,游戏主场景,permission授权界面,app端游戏内）
}
