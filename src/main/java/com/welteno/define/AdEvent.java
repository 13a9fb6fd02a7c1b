package com.welteno.define;

/**
 * String names for the ad events request, show, click, close, complete and incomplete.
 */
public class AdEvent {
    public static final String event_request = "request";
    public static final String event_show = "show";
    public static final String event_click = "click";
    public static final String event_close = "close";
    public static final String event_complete = "complete";
    /**
     * Named event_uncomplete, but its value is "incomplete".
     */
    public static final String event_uncomplete = "incomplete";
}
