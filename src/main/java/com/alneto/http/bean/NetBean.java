package com.alneto.http.bean;

public class NetBean {

    /**
     * A single string payload; decoding it is left to the caller.
     */
    public String data;
}
