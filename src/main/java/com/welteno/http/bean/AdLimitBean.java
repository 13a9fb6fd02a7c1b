package com.welteno.http.bean;

public class AdLimitBean {

    /**
     * code : 0
     * msg : 操作成功
     * data : {"limit":true}
     */

    public int code;
    public String msg;
    /**
     * A reference field, so check data for null before reading limit.
     */
    public AdLimitData data;
}
