/*
 * Exposes an ad's channel name and its eCPM value as a double.
 */
package com.welteno.interfaces;

public interface XZIEcpm {
    String getAdChannel();
    double getEcpm();
}
