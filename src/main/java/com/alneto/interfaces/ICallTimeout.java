/*
 * Single-method callback fired when a timeout occurs.
 */
package com.alneto.interfaces;

public interface ICallTimeout {
    void timeout();
}
