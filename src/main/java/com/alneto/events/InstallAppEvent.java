/*
 * Plain data holder of one package name string, null until assigned.
 */
package com.alneto.events;

public class InstallAppEvent {
    public String packName;
}
