package com.alneto.http.bean;

/**
 * Plain holder; the field names are the JSON keys, so keep them as written.
 */
public class Device {
    public String imei;
    public String imei1;
    public String mac;
    public String oaid;
    public String android_id;
    public int version_code;
    public String model;
    public String ua;
    public String version;
    public String vendor;
}
