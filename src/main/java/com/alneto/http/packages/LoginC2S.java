/*
 * Phone login request holding the number and its verification code.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.ReqBaseBean;

public class LoginC2S extends ReqBaseBean {

    // 手机号
    public String phone;
    // 验证码
    public String vcode;

}
