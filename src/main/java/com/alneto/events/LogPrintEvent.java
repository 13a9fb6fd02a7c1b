/*
 * Plain data holder pairing a log content string with a tag.
 */
package com.alneto.events;

public class LogPrintEvent {
    public String content;
    public String tag;
}
