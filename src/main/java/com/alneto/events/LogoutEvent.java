/*
 * Empty marker type with no fields; only its type carries meaning.
 */
package com.alneto.events;

public class LogoutEvent {
}
