/*
 * Payload of AdLimitBean; limit is false unless set.
 */
package com.welteno.http.bean;

public class AdLimitData {
    /**
     * limit : true
     */

    public boolean limit;
}
