package com.alneto.http.bean;

import java.util.List;

/**
 * Remote config. Field initializers act as defaults when the server JSON omits a key, because Gson
 * keeps what the no-arg constructor set.
 */
public class ConfigBean {
    public int h5 = 1;
    public long h5_page_cache_time = 43200;
    public String notify_title;
    public String notify_content;
    public long ts;
    public long splash_step_time = 20;
    public long update_ad_time = 7200;
    public int pre_load_stage;//预加载关数配置
    public int pull_stage_size;
    public String bug_id;
    public String game_url;
    public String h5_asset;
    public String mogu_app_secret;
    public String mogu_app_id;
    public String xw_app_id;
    public String xw_app_secret;
    public List<String> hide;
    public String race_score_intro;//免费赛赛分图文
    public String time_race_score_intro;//计时赛赛分图文
    public String invite_prefix;//邀请码前缀
    public float fail_ad_first_rate;//开屏前2秒点击概率失败
    public long fail_ad_first_delay;//开屏前2秒点击延迟失败
    public float fail_ad_second_rate;//开屏2至4秒内点击概率失败
    public long fail_ad_second_delay;//开屏2至4秒内点击延迟失败
    public float success_ad_first_rate;//开屏前2秒点击概率成功
    public long success_ad_first_delay;//开屏前2秒点击延迟成功
    public float success_ad_second_rate;//开屏2至4秒内点击概率成功
    public long success_ad_second_delay;//开屏2至4秒内点击延迟成功
    public String stage_rewardad_duration;//激励广告出现关卡/任务列表-我要赚钱中间点击事件
    public String stage_fullad_duration;//插屏广告间隔关卡/任务列表-我要赚钱中间点击事件


    /**
     * Units differ inside this group: the timeouts are in seconds (300 = 5 minutes), but
     * app_active_time and app_install_active_time are in minutes, per their comments. Check each
     * one before changing it.
     */
    public long app_timeout_install = 300;//5分钟
    public long app_timeout_open = 60;//60秒
    public long app_timeout_active = 600;//10分钟
    public long app_active_time = 5;//5分钟
    public long app_install_active_time = 20;//20分钟 安装激活时间
    public long app_intall_task_count = 5;//默认下载激活任务个数
    public int app_game_mode = 0;
    public long app_active_startup_time = 5;//强制启动app时间 单位秒
    public int is_open_xianwan = 1;//是否打开闲玩任务

    public List<String> d_pkgs;

    public String app_game_id;
    public String app_game_mail;
    public String ad_platform_load_config;//广告平台加载轮次配置
    public String failed_videoad_for_times;//视频广告平台失败轮次
    public String failed_insterad_for_times;//插屏广告平台失败轮次
    public String failed_flowad_for_times;//信息流广告平台失败轮次
    public String failed_splashad_for_times;//开屏广告平台失败轮次
    public String failed_cbdvideoad_for_times;
    public String failed_fullad_for_times;




    public int flow_count_down_time; //自渲染广告倒计时时间
    public String flow_fake_click_rate; //自渲染广告假点击概率
    public String flow_fake_click_duration; //自渲染广告假点击时长间隔

    /**
     * -1 means not configured; check for it before using either value as a duration or a stage
     * count.
     */
    public int full_video_duration = -1;//全屏幕视频持续时长 -1未配置 毫秒 需看完
    public int full_video_step_stage = -1;//多少关提示看视频 -1未配置
    public String td_id;
    public String wx_app_id;
    public int wx_read_reward;

    public int show_protocol = 0;//是否展示协议

    public int app_monitor_click_ad = 1;
    public int disagree_protocol_exit = 0;//是否退出程序 秒数
    public int read_time_out = 0;//阅读超时时间秒数

    public int voice_app_id;//讯飞语音app_id
    public String voice_app_secret;//讯飞语音key

    public long reward_ad_load_time_out = 60;//激励视频加载超时60秒
    public long withdraw_stage = 5;//超过第多少关提示同步游戏数据
    public long reward_active = 1;//1包邮
    public long reward_help = 1;//1助力
    public int is_open_install_permission = 1;//默认打开
    public int show_mgxq = 0;//充游戏 默认超过0 不6 展示
    public int install_task_config = 0;//游戏任务每次是否获取
    public int permission_location = 0;//默认不 请求定位
    public int permission_imei = 0;
    public int fullscreen_ad_space = 0; //插屏广告间隔
    public int ecmp_high = 1;//规则1
    public int ecmp_group = 1;//规则1
    public int show_cpd = 0;//是否显示拆盘大作战



    public int is_setting = 0;//进入setting页面1全屏参数 是否显示关卡
    public int is_ad = 1;//是否启用广告
    public int is_ad_open = 1;//开屏
    public int is_notify = 0;//推送
    public int is_ss = 1;

    public String doudou_app_id;//dou do adsdk key
    public String fly_box_client_conf;


    /**
     * Static, so Gson neither reads nor writes it; a server value never lands here, and it is
     * shared by all instances.
     */
    public static int is_red = 1; //是否是红包类版本
    public int is_approve = 0; //是否认证


    public int is_pay_sign_ad;//是否在微信提现签到时异步显示广告 1是 默认0
    //检测是否是外部应用
    public boolean inDPkg(String pkgName) {
        // A null list returns false. Matching is exact and case-sensitive through equals.
        if (d_pkgs == null) return false;
        return d_pkgs.indexOf(pkgName) >= 0;
    }
}
