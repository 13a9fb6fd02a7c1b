/*
 * Response that wraps a ConfigBean as its data payload.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.ConfigBean;
import com.alneto.http.bean.RespBaseBean;

public class ConfigS2C extends RespBaseBean {
    public ConfigBean data;
}
