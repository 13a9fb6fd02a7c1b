package com.welteno.http.bean;

/**
 * Response wrapper whose code and msg accompany the AdSettings in data.
 */
public class AdConfigData {

    public String msg;
    public int code;

    public AdSettings data;

}
