/*
 * Entry points that start or open several external task offers, plus a voice ad that reports
 * through IVoviceAdLogicHandler.
 */
package com.alneto.interfaces;

public interface ITaskMgr {


    void initZhuanQain();

    void showVoiceAd(String duid, IVoviceAdLogicHandler logicHandler);

    void jumpToXW();

    void jumpToMG();

    void initWeixinZhuan();

    void jumpToWeixinZhuan();

    void jumpToZhuanQain();

    // 显示二级界面
    void showCbdTaskList();

    void showDdFunTask();

}
