package com.welteno.cpd;

/**
 * 刷新任务列表的Event
 */
public class RefreshCbdTaskListEvent {

    // 是否只在本地刷新
    public boolean localRefresh;
}
