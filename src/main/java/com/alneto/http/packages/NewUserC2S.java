/*
 * New-user request that adds no fields to ReqBaseBean.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.ReqBaseBean;

public class NewUserC2S extends ReqBaseBean {

}
