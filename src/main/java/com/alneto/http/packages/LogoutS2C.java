package com.alneto.http.packages;

import com.alneto.http.bean.RespBaseBean;
import com.alneto.http.bean.UserInfoBean;

/**
 * 在注销时调用, 服务器返回新用户信息
 */

public class LogoutS2C extends RespBaseBean {

    // 用户信息
    public UserInfoBean data;
}
