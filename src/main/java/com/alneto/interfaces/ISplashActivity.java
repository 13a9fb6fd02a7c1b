package com.alneto.interfaces;

/**
 * SplashActivity 接口, 关联不同包之间的接口
 */
public interface ISplashActivity {

}
