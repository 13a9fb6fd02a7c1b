/*
 * Event posted on RxBus that carries the ad info of a clicked task video.
 */
package com.welteno.preload;

import com.welteno.model.data.XZAdInfo;

public class AdClickEvent {
    public XZAdInfo info;
}
