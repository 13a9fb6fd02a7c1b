/*
 * Response to the wx bind, with the user info bean as data.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.RespBaseBean;
import com.alneto.http.bean.UserInfoBean;

public class BindWxS2C extends RespBaseBean {
    // 用户信息
    public UserInfoBean data;
}
