/*
 * Single-method hook for releasing whatever the implementer holds.
 */
package com.alneto.interfaces;

public interface IDispose {
    void dispose();
}
