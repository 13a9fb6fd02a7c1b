/*
 * Plain data holder of a single show flag, false by default.
 */
package com.alneto.events;

public class FlowAdEvent {
    public boolean show;
}
