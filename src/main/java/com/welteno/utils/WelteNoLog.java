/*
 * Declares an empty class that has no fields or methods.
 */
package com.welteno.utils;

public class WelteNoLog {
}
