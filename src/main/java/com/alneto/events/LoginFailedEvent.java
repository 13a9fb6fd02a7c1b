/*
 * Plain data holder of a single handler string, null until assigned.
 */
package com.alneto.events;

public class LoginFailedEvent {
    public String handler;
}
