package com.alneto.http.bean;

public class RespBaseBean {
    /**
     * Subclasses such as IpMsg add their payload fields beside code and msg.
     */
    public int code;
    public String msg;
}
