/*
 * Holds two public integer module code constants.
 */
package app.nornedex;

public class ModuleCodes {

    public static final int FIRST_MODULE_CODE = 3651;
    public static final int SECOND_MODULE_CODE = 4060;
}
