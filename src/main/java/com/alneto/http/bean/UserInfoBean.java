package com.alneto.http.bean;

import android.text.TextUtils;

public class UserInfoBean {

    public long uid;
    public String nickname;
    public String avatar;
    public String wxkey = "";
    public int status;
    public String token;
    public int is_bind_wechat = 0;//是否绑定了刮刮乐 1绑定
    //    3是否新用户 0新1老,
    public int is_new_user;

    //是否是debug模式
    public int debug = 0;

    public long ts = 0;

    //白名单
    public String platform;
    public String group;
    public String plan;
    //代言需要android
    public int level = 1;//用户等级 1普通用户 2-代言人

    //是否实名注册
    public int is_verified = 1;//是否实名注册
    public int verified_age = 6;//实名注册前是否在6岁以上

    public String invite_code;

    /**
     * Returns the text before the first underscore of group, e.g. "abc_x_y" gives "abc" and "_x"
     * gives "". Returns null when group is empty or has no underscore.
     */
    public String getCapmpaignPlatform() {
        if (!TextUtils.isEmpty(group)) {
            int pos = group.indexOf("_");
            if (pos >= 0) {
                return group.substring(0, pos);
            }
        }
        return null;
    }
}
