/*
 * Declares the remote calls of the app (version, login, action logs, config, WeChat and phone
 * binding, identity check, invitation, account removal, new-user data, and a generic H5 call) as
 * RxJava Single values, each giving one response bean or an error. By extending IRemoteApiBase,
 * any implementation must also supply the request-body and parameter helpers.
 */
package com.alneto.http.interfaces;

import com.alneto.http.bean.NetBean;
import com.alneto.http.bean.ReqBaseBean;
import com.alneto.http.bean.RespBaseBean;
import com.alneto.http.packages.ActionStatC2S;
import com.alneto.http.packages.ActionStatS2C;
import com.alneto.http.packages.ApkVersionS2C;
import com.alneto.http.packages.BindOldWxS2C;
import com.alneto.http.packages.BindPhoneS2C;
import com.alneto.http.packages.BindWxC2S;
import com.alneto.http.packages.BindWxS2C;
import com.alneto.http.packages.ConfigS2C;
import com.alneto.http.packages.GlobalConfigS2C;
import com.alneto.http.packages.IdNoC2S;
import com.alneto.http.packages.InviteBindC2S;
import com.alneto.http.packages.LogoutS2C;
import com.alneto.http.packages.NewUserS2C;

import io.reactivex.Single;

import java.util.Map;

public interface ILibRemote extends IRemoteApiBase {
    /**
     * versionConf and globalConf take no argument, so any request parameters come from the
     * implementation.
     */
    Single<ApkVersionS2C> versionConf();

    Single<BindWxS2C> login(ReqBaseBean req);

    Single<ActionStatS2C> actionLog(ActionStatC2S actionStat);

    Single<LogoutS2C> logoutC2S(ReqBaseBean logoutC2S);

    Single<ConfigS2C> getConfig(ReqBaseBean reqBaseBean);

    Single<BindWxS2C> bindWx(BindWxC2S bindWxC2S);

    Single<BindOldWxS2C> bindOldWx(ReqBaseBean bindOldWxC2S);

    Single<BindPhoneS2C> bindPhone(ReqBaseBean bindPhoneC2S);

    Single<GlobalConfigS2C> globalConf();

    Single<RespBaseBean> userVerify(IdNoC2S idNoC2S);

    // 记录邀请、绑定被邀请人关系
    Single<RespBaseBean> inviteBind(InviteBindC2S inviteBind);

    // 注销账户
    Single<LogoutS2C> removeAccount(ReqBaseBean req);

    Single<NewUserS2C> newUserC2S(ReqBaseBean send);

    /**
     * This re-declares the base method.
     */
    @Override
    Map<String, String> getRequestBody(Map<String, String> map, boolean encrypted);
    /**
     * Returns the NetBean envelope rather than a typed response; params is a raw Map, so its key
     * and value types are not checked.
     */
    Single<NetBean> commonH5Request(String baseUrl, String apiMethod, Map params);
}
