package com.alneto.http.bean;

public class GateWayBean {
    public String api_url;
    public String api_ver;
    public String game_url;
    /**
     * Integer defaulting to 0, so a missing key reads 0, but an explicit JSON null leaves it null.
     */
    public Integer is_red = 0;
}
