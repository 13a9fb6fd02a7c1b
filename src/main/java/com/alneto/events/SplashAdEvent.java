/*
 * Plain data holder of a single show flag, false by default.
 */
package com.alneto.events;

public class SplashAdEvent {
    public boolean show;
}
