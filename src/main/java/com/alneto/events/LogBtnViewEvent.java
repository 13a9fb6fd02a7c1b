package com.alneto.events;

//登录子页面登录点击处理
public class LogBtnViewEvent {
}
