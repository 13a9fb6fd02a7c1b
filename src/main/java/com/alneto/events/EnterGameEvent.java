package com.alneto.events;

//进入游戏
public class EnterGameEvent {
}
