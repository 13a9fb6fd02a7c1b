/*
 * Real-name request body; IdVerfiyDialog fills it from its name and ID inputs.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.ReqBaseBean;

public class IdNoC2S extends ReqBaseBean {
    // 姓名
    public String name;
    // 身份证id_no
    public String id_no;
}
