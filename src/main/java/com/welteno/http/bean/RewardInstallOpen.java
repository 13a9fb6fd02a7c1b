/*
 * Reward install-open task settings: one slot id and a list of AppInfo ids.
 */
package com.welteno.http.bean;

import java.util.List;

/**
 * 奖励安装打开任务
 */
public class RewardInstallOpen  {
    public String slot_id;

    public List<AppInfo> ids;
}
