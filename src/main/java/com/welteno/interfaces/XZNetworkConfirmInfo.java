/*
 * Empty abstract base class with no members; subclasses supply all content.
 */
package com.welteno.interfaces;

public abstract class XZNetworkConfirmInfo {
}
