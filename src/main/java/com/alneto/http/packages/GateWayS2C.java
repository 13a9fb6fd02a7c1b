/*
 * Gateway response that wraps a GateWayBean as its data.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.GateWayBean;
import com.alneto.http.bean.RespBaseBean;

public class GateWayS2C extends RespBaseBean {
    public GateWayBean data;
}
