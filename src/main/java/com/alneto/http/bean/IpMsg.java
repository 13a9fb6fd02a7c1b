package com.alneto.http.bean;

/**
 * Inherits code and msg from RespBaseBean; the payload is kept as a raw string.
 */
public class IpMsg extends RespBaseBean {

    public String data;
}
