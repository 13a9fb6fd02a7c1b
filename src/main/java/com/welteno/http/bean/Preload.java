package com.welteno.http.bean;

/**
 * Preload settings for reward, instl and flow ads, held as strings.
 */
public class Preload {

    public String reward;
    public String instl;
    public String flow;

}
