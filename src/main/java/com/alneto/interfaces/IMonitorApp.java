/*
 * Adds and removes a monitor, and reports a top package name.
 */
package com.alneto.interfaces;

public interface IMonitorApp {
    void addMonitor();

    void removeMonitor();


    void topPackName(String usaPackName);
}
