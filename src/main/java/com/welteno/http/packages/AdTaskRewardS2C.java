package com.welteno.http.packages;

import com.alneto.http.bean.RespBaseBean;
import com.welteno.http.bean.UnCompleteReward;

//获取广告测试流程参数值(刷量)
public class AdTaskRewardS2C extends RespBaseBean {
    /**
     * Returns the UnCompleteReward payload for the task reward request.
     */
    public UnCompleteReward data;

}
