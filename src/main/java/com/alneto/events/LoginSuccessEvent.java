/*
 * Plain data holder of a single handler string, null until assigned.
 */
package com.alneto.events;

//登录成功
public class LoginSuccessEvent {
    public String handler;
}
