/*
 * Response to an action-stat report; it adds no fields to RespBaseBean.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.RespBaseBean;

public class ActionStatS2C extends RespBaseBean {
}
