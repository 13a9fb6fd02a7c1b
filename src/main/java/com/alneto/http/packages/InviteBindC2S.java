/*
 * Request carrying a single invite code to bind.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.ReqBaseBean;

public class InviteBindC2S extends ReqBaseBean {
    public String code;
}
