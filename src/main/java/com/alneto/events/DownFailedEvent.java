/*
 * Plain data holder of an app name and a file name; no behavior.
 */
package com.alneto.events;

public class DownFailedEvent {
    public String appName;
    public String fileName;
}
