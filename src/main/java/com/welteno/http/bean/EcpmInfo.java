package com.welteno.http.bean;

/**
 * One platform's eCPM for an int ad type, with ecpm and realEcpm kept separately.
 */
public class EcpmInfo {
    public String platform;
    public int ad_type;
    public double ecpm;

    public double realEcpm;


}
