package com.welteno.http.bean;

/**
 * Plain string record describing an ad task; every field starts null.
 */
public class AdTaskInfo {
    public String adchannel;
    public String task_pos;
    public String task_type;
    public String pgk;
    public String error;
    public String funcHandler;

}
