/*
 * Callbacks giving one result per file name with an error string, then a final finish signal.
 */
package com.welteno.interfaces;

public interface XZIZipCallBack {
    void doResult(String fileName, String err);

    void doFinish();
}
