/*
 * Callback that reports a finished download by its URL only.
 */
package com.alneto.interfaces;

public  interface IDownloadListener {
    void downSuccess(String url);
}
