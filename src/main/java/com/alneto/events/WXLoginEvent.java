/*
 * Plain data holder of login result fields; confirm starts at 0, and wxkey and ig_platform start
 * empty rather than null.
 */
package com.alneto.events;

public class WXLoginEvent {
    public String code; // 登录时返回的 code
    public String state; // 登录时返回的 state
    public int confirm=0;
    public String wxkey = "";
    public String ig_platform = "";
}
