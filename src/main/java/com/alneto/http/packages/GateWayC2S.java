/*
 * Gateway request whose only own field is an integer version.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.ReqBaseBean;

public class GateWayC2S extends ReqBaseBean {

    public int ver;

}
