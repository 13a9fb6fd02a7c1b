/*
 * Response to the old-wx bind, with the user info bean as data.
 */
package com.alneto.http.packages;

import com.alneto.http.bean.RespBaseBean;
import com.alneto.http.bean.UserInfoBean;

/*绑定微信之后*/
public class BindOldWxS2C extends RespBaseBean {

    public UserInfoBean data;
}
