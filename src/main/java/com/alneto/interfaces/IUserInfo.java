/*
 * Session contract for the current user: login by wx code, logout with a message, token and
 * identity getters, attribution fields such as channel, plan and group, verification and new-user
 * flags, and permission requests.
 */
package com.alneto.interfaces;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.alneto.http.bean.UserInfoBean;

import java.util.Map;

public interface IUserInfo {

    void logout(String msg);

    void loginByWxForSplash(String code);

    void loginByWx(String code);

    UserInfoBean getUserInfo();

    String getToken();

    String getNickName();

    int getLevel();

    int getUserMaxLevel();

    boolean isLogin();

    long getUID();

    boolean inDpkg(String packageName);

    void removeAccount(String packageName);

    /**
     * 是否是 DebugUser, 如果是, 则可用一些工具程序
     *
     * @return
     */
    boolean isDebugUser();

    void addInstallTaskCount();

    /**
     * Exposes the IWXAPI handle of the wx SDK.
     */
    IWXAPI getWxApi();

    /**
     * 初始化talkdata 账户，
     */
    void initTDAccount();


    void shareApp(Map<String, String> datas);

    /**
     * 是否游客登录
     *
     * @return
     */
    boolean isLoginedVistor();

    String getCapmpaignPlatform();

    String getChannel();

    String getPlan();

    String getGroup();

    String getPlatform();

    String getLoginHandler();



    /**
     * 是否已经实名认证
     * @return
     */
    boolean isVerified();

     /**
      * The new-user flag is exposed both as an int and as a string.
      */
     int getNewUserFlag();
     String getNewUserFlagStr();


    void requestActivePersmission(String permission, String msg);

    void requestInstallPersmission(String permission, String msg);
}
