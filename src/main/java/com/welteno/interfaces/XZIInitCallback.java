/*
 * Reports an initialization outcome: an error with code and message, or completion.
 */
package com.welteno.interfaces;

public interface XZIInitCallback {
    void onError(String err, String msg);
    void doFinish();
}
