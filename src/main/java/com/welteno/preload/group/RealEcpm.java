/*
 * Holds an ad channel name and an eCPM value, set only in the constructor, and returns them
 * through the XZIEcpm getters.
 */
package com.welteno.preload.group;

import com.welteno.interfaces.XZIEcpm;

/**
 * 自定义真实ecpm类
 */
public class RealEcpm implements XZIEcpm {

    private String channel;
    private double ecpm;

    public RealEcpm(String channel,double ecpm){
        this.channel = channel;
        this.ecpm = ecpm;
    }

    @Override
    public double getEcpm() {
        return ecpm;
    }

    @Override
    public String getAdChannel() {
        return channel;
    }
}
