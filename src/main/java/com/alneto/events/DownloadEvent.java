/*
 * Plain data holder of one long download id and nothing else.
 */
package com.alneto.events;

public class DownloadEvent {
    public long downId;
}
