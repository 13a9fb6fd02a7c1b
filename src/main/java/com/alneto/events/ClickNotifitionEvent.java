/*
 * Plain data holder of one download id, with no behavior of its own.
 */
package com.alneto.events;

public class ClickNotifitionEvent {
    public long downId;
}
