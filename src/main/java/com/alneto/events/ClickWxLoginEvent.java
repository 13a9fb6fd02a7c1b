package com.alneto.events;

//调用微信登录点击
public class ClickWxLoginEvent {
}
