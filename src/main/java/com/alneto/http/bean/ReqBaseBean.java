package com.alneto.http.bean;

/**
 * setCommonParams overwrites almost all of these fields; only stage, did and os are left to
 * callers. The user fields are filled only when user info exists.
 */
public class ReqBaseBean {
    public String model;//获取机型
    public int stage;//第几关
    public String imei;
    public String imei1;
    public long ts;
    public long uid = 0;
    public String token;
    public String os = "android";
    public String os_version;
    public String network;
    public String pixel;
    public String brand;
    public String mac;
    public String oaid;
    public String aaid;
    public String vaid;
    public String api_level;
    /**
     * Integer rather than int, so it can stay null when unset.
     */
    public Integer version_code;
    public String version_name;
    public String device_id;
    public String did;
    public String app_id;
    public String channel = "owner";
    /**
     * "cuid" : cuid,
     "trustChainCUID" : "仪器型号或模拟器:versionsn:mac",
     "trustChainDeviceID" : "deviceid"
     */
    public String cuid;
    public String trustChainCUID;
    public String trustChainDeviceID;
    public String td_device_id = "";
    //白名单
    public String platform;
    public String group;
    public String plan;

    public int is_u;
    public int is_d;
    public int is_r;
    public int is_b;
    public int is_c;
    public int is_a;
    public int is_s;
    public int is_v;
    public int is_accessbility;//是否有无障碍权限
}
