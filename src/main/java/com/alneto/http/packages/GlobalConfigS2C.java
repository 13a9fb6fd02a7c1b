/*
 * Response that wraps the GlobalConfig bean as its data.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.GlobalConfig;
import com.alneto.http.bean.RespBaseBean;

public class GlobalConfigS2C extends RespBaseBean {
    public GlobalConfig data;
}
