package com.welteno.http.bean;

/**
 * Declares no fields or methods, so instances carry no data.
 */
public class QqGameAdSlot {
}
