package com.alneto.http.bean;

/**
 * reward arrives as a string; parse it before doing any arithmetic.
 */
public class AdRewardTestBean {
    public String reward;
}
