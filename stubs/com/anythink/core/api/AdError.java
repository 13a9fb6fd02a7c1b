// Stand-in for the TopOn SDK (com.anythink): a load or play error.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getFullErrorInfo() {
        return "code:" + code + ",desc:" + desc;
    }

    /** The error of a placement that has no ad to give. */
    public static AdError noFill() {
        return new AdError("4001", "no fill");
    }
}
