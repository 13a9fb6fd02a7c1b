/*
 * Plain data holder of two flags: foreground state and a first-time marker.
 */
package com.alneto.events;

public class AppFocusEvent {
    public boolean isForeground;
    //是否第一次
    public boolean isFristTime ;
}
