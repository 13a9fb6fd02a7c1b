/*
 * Empty marker interface with no methods; it serves only as a type.
 */
package com.welteno.interfaces;

public interface XZEventInterface {
}
