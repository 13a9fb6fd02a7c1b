package com.welteno.http.bean;

/**
 * Per-platform ad app ids plus playback limits; period_time starts at 3600*6 = 21600, and
 * video_step_time starts at 0.
 */
public class AppInfo {
    public String platform;
    public String app_id;//广告平台AppKey
    public String pid="";
    public String app_key;//广告平台AppID,这个刚好与后台返回的值是反的

    public long video_step_time = 0;//视频播放间隔
    public int video_max_count = 10;//视频最大播放数
    public long period_time = 3600*6;//重置间隔
    public long no_ad_time_out=600;//广告加载超时时间,秒,默认10分钟
}
