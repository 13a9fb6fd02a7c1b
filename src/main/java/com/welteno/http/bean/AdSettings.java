package com.welteno.http.bean;

import java.util.List;

/**
 * Holds the slot list, per-platform app ids, preload and reward-install config; is_open starts at
 * 1 and request_permission_playcount at 5.
 */
public class AdSettings {
    public List<SlotInfo> slots;
    public List<AppInfo> ad_app_ids;
    public Preload pre_load;

    public Integer is_open=1;//1 开启  0停止
    public Integer request_permission_playcount=5;

    public RewardInstallOpen reward_install_open;

    public String app_id;

    public int code;

}
