package com.welteno.http.bean;

/**
 * App identity fields, all strings, including is_debug and app_version.
 */
public class QqGameAppInfo {
    public String app_bundle;
    public String app_id;
    public String is_debug;
    public String app_version;
}
