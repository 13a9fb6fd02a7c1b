package com.alneto.interfaces;

/**
 * MainActivity  接口, 关联不同包之间的接口
 */
public interface IMainActivity {

}
