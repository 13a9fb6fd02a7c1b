package com.alneto.http.bean;

/**
 * pkg and appName pair; the field names double as the JSON keys.
 */
public class AndroidAppInfo {
    public String pkg;
    public String appName;
}
