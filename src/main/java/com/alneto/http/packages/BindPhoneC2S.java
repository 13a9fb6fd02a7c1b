/*
 * Request pairing a phone number with the verification code sent to it.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.ReqBaseBean;

public class BindPhoneC2S extends ReqBaseBean {

    // 绑定的手机号
    public String phone;

    // 验证手机所获验证码
    public String code;


}
