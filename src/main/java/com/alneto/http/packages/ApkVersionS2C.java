/*
 * Response that wraps an UpdateBean as its data payload.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.RespBaseBean;
import com.alneto.http.bean.UpdateBean;

public class ApkVersionS2C extends RespBaseBean {

    public UpdateBean data;
}
