/*
 * Response that wraps the My bean as its data payload.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.My;
import com.alneto.http.bean.RespBaseBean;

/**
 * 我的 协议
 */
public class MyS2C  extends RespBaseBean {
    public My data;
}
