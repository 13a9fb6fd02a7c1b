// Stand-in for the Sigmob SDK (com.sigmob.windad): a load or play error.
package com.sigmob.windad;

public class WindAdError {
    private final int code;
    private final String msg;

    public WindAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    /** The error of a placement with no ad to give. */
    public static WindAdError noFill() {
        return new WindAdError(200000, "no ad fill");
    }
}
