// Stand-in for the GDT/YLH SDK (com.qq.e): a load error.
package com.qq.e.comm.util;

public class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }

    /** The error of a slot with no ad to give. */
    public static AdError noFill() {
        return new AdError(5004, "没有广告");
    }
}
