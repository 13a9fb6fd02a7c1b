/*
 * Holds two public integer error code constants that differ by one.
 */
package app.nornedex;

/**
 * Extended error codes.
 */
public class ErrorCodes {

    public static final int FIRST_ERROR_CODE = 260743;

    public static final int SECOND_ERROR_CODE = 260744;
}
