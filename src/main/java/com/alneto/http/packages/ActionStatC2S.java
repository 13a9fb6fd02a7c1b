/*
 * Request body that reports a list of action-stat events for one page; action_type starts as
 * "page".
 */
package com.alneto.http.packages;

import com.alneto.http.bean.ActionStatBean;
import com.alneto.http.bean.ReqBaseBean;

import java.util.List;

public class ActionStatC2S extends ReqBaseBean {
    public String action_type = "page";

    public String page;

    public List<ActionStatBean> events;
}
