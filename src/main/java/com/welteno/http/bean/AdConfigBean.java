package com.welteno.http.bean;

import java.util.List;

/**
 * Ad timing and count settings with field defaults, plus a package list that inDPkg searches.
 */
public class AdConfigBean {
    //激活间隔
    public long app_timeout_open = 60;
    //第一次安装到展示时间
    public long app_timeout_install = 300;
    //激活广告的展示时间
    public long app_timeout_active = 600;

    //激活广告状态的必须展示时间
    public long app_active_time = 5;

    public List<String> d_pkgs;

    public int ad_config = 0;

    public int is_first = 1;
    public int app_timeout_first_install = 60;


    public int apk_stay_time = 3;

    public long app_install_active_time = 20;
    public long app_install_task_count = 1;

    public boolean inDPkg(String pkg){
        // A null list matches no package; otherwise indexOf compares with equals, so a null pkg
        // matches only a null entry.
        if(d_pkgs==null)return false;
        return d_pkgs.indexOf(pkg)>=0;
    }

}
