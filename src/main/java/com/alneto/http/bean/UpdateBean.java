package com.alneto.http.bean;

public class UpdateBean {
    public String download_url;
    public String remark;
    public String version_name;
    public int app_version_code;
    /**
     * A missing key leaves the default 0, which means not forced.
     */
    public int is_force = 0; //is_force  0不强制， 1 强制，默认0；
}
