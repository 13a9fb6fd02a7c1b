/*
 * Supplies ids and keys or secrets, mostly in pairs, for several task providers; the voice
 * settings are the one case where the app id is an int rather than a string.
 */
package com.alneto.interfaces;

/**
 * 任务配置
 */
public interface ITaskConfig {

    /**
     * 钻钱王
     */
    String getZhuanQianId();

    String getZhuanQianKey();

    /**
     * 魔果配置
     *
     * @return
     */
    String getMoguAppId();

    String getMoguAppSecret();

    String getXwAppId();

    String getXwAppSecret();

    /**
     * 有道
     * @return
     */
    String getVoiceAppKey();

    int getVoiceAppId();

    /**
     * 翻翻看
     * @return
     */
    String getDdfunAppId();

    /**
     * 钻微信
     * @return
     */
    String getZhuanWxId();
    String getZhuanWxKey();

}
