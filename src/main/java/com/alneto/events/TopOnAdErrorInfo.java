/*
 * Plain data holder of a platform string and an error code string.
 */
package com.alneto.events;

public class TopOnAdErrorInfo {
    public String platform;
    public String code;
}
