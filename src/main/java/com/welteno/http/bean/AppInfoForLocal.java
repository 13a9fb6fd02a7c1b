package com.welteno.http.bean;

/**
 * Holds a package name, a file path and a savedTime value.
 */
public class AppInfoForLocal {
    public String pkgName;
    public String filePath;
    public long savedTime;
}
