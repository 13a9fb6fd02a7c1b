/*
 * Two-way result callback; IdVerfiyDialog calls sure() after a successful verification.
 */
package com.alneto.interfaces;

public interface ICallBack {

    void sure();

    void cancel();
}
