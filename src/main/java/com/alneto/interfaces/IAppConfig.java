/*
 * Read access to app-wide switches and identifiers, mostly booleans and string ids, plus three
 * mutators: setAppFlg, initServerTime and initEcpmHigh.
 */
package com.alneto.interfaces;

public interface IAppConfig {

    boolean isTopOn();

    boolean isDebug();

    /**
     * Returns a long with no unit stated here; initServerTime takes a value of the same type.
     */
    long getServerTime();

    String getAppFlg();

    String getAppGameId();

    String getAppGameMail();

    String getBugId();

    String getTdAppId();

    String getWxAppId();

    boolean isProductionServer();

    void setAppFlg(String appFlg);

    boolean isOpenAd();

    boolean isModuleMode();

    boolean isCbdEncrypte();

    boolean isEncrypte();

    /**
     * 是否是防沉迷
     *
     * @return
     */
    boolean isFcm();


    /**
     * 防沉迷模式
     *
     * @return
     */
    int getAppFcmMode();

    boolean isHaveGlobalConfig();


    /**
     * 采用高ecpm配置
     */
    void initEcpmHigh();

    /**
     * ecpm是否高广告
     */
    boolean ecpmHigh();

    /**
     * 仙桃游读取运营配置的广告前是否需要兜底loading
     * @return
     */
    boolean isShowLoadingForShowRewardAd();

    /**
     * 初始化服务器时间
     */
    public void initServerTime(long serverTime);

    /**
     * 获取公会登陆前缀
     *
     * @return
     */
    public String geGetInVitePrefix();

    /**
     * 是否开通了社群功能
     * @return
     */
    boolean isOpenGroup();

    /**
     * 是否抓全局异常
     * @return
     */
    boolean isCatchGlobalCrash();
}
