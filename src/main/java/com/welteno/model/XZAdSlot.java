/*
 * Holder of slot id strings per ad format; two fields start with fixed defaults and the rest start
 * null.
 */
package com.welteno.model;

public class XZAdSlot {
    public XZAdSlot() {
    }

    public String splash_slot_id;
    public String full_slot_id;
    public String inter_slot_id;
    public String reward_slot_id;
    public String reward_install_open = "reward_install_open";
    public String reward_topon_slot_id = "reward_topon";
    public String flow_slot_id;
}
