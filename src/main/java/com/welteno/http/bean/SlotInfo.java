package com.welteno.http.bean;

import java.util.List;

/**
 * One slot: its id, its type string and its list of AdInfo sources.
 */
public class SlotInfo {


    public List<AdInfo> ads;
    public String slot_id;
    public String type;
}
