/*
 * Request to bind wx using a code; wxkey and ig_platform start empty and confirm starts at 0.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.ReqBaseBean;

public class BindWxC2S extends ReqBaseBean {
    // 微信获取的code
    public String code;
    public String pay_type;//登录类型
    public String wxkey = "";
    public int confirm = 0;// 确认换绑
    public String ig_platform = ""; // WX 或者其他
}
