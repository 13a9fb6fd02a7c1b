package com.welteno.http.bean;

/**
 * One ad source in a slot; layout_type starts as "1", and weight may be null.
 */
public class AdInfo {
    public String ad_type;
    public String platform;
    public String pid;
    public String ad_slot_id;
    public String is_video;
    public String layout_type="1";
    public Integer weight;//权重

}
