// Stand-in for the GDT/YLH SDK (com.qq.e): global switches.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    public static void setEnableMediationTool(boolean enable) {
    }
}
