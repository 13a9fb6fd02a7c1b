// Stand-in for the GDT/YLH SDK (com.qq.e): the kinds of ad material an ad reports.
package com.qq.e.comm.constants;

public class AdPatternType {
    public static final int NATIVE_2IMAGE_2TEXT = 1;
    public static final int NATIVE_VIDEO = 2;
}
