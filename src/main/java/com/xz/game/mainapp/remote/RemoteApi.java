/*
 * Implements the ILibRemote account, config and logging calls on top of the Retrofit proxy for
 * ServerApi. Most methods turn their request bean into a RequestBody with commonEncrpytGet from
 * RemoteApiBase, while the H5 pass-through uses setParamsH5. Each method returns the ServerApi
 * Single unchanged, so nothing is sent until a caller subscribes. The only outside state read here
 * is in newUserC2S: the current user's token and the device identifiers from DeviceCore.
 */
package com.xz.game.mainapp.remote;

import android.text.TextUtils;

import com.alneto.device.DeviceCore;
import com.alneto.http.RemoteApiBase;
import com.alneto.http.RemoteHelper;
import com.alneto.http.bean.NetBean;
import com.alneto.http.bean.ReqBaseBean;
import com.alneto.http.bean.RespBaseBean;
import com.alneto.http.interfaces.ILibRemote;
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
import com.alneto.model.Global;
import com.alneto.utils.LogUtils;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Retrofit;

public class RemoteApi extends RemoteApiBase implements ILibRemote {
    private static final String TAG = "LibRemote";
    /**
     * Field initializers run in declaration order, so helper must come before mRetrofit and
     * mUploadRetrofit, and mRetrofit before api; moving api above them would call create on a null
     * Retrofit and throw during construction.
     */
    RemoteHelper helper = new RemoteHelper();
    protected Retrofit mRetrofit = helper.getRetrofit();
    protected Retrofit mUploadRetrofit = helper.getUploadRetrofit();
    private ServerApi api = mRetrofit.create(ServerApi.class);

    @Override
    public Single<NewUserS2C> newUserC2S(ReqBaseBean req) {
        RequestBody body = commonEncrpytGet(req);
        // These values are read when newUserC2S runs, not when the returned Single is subscribed,
        // so a late subscriber still sends the token and identifiers captured at call time.
        String token = Global.getUserInfo().getToken();
        String imei = DeviceCore.getInstance().getImei();
        String imeiOther = DeviceCore.getInstance().getImeiOther();
        String oaid = DeviceCore.getInstance().getOaid();
        // newUserC2SWithIds adds these values as query parameters; Retrofit leaves out any that are
        // null.
        return api.newUserC2SWithIds(body,token,imei,imeiOther,oaid);
    }

    @Override
    public Single<LogoutS2C> logoutC2S(ReqBaseBean req) {
        RequestBody body = commonEncrpytGet(req);
        return api.logoutC2S(body);
    }

    @Override
    public Single<LogoutS2C> removeAccount(ReqBaseBean req) {
        RequestBody body = commonEncrpytGet(req);
        // Removing an account posts to /user/destroy through destroyC2S and reuses LogoutS2C as
        // its response type.
        return api.destroyC2S(body);
    }


    @Override
    public Single<BindWxS2C> login(ReqBaseBean req) {
        // login posts to /user/wx/bind with the logic_api base-url header. bindWx below returns
        // the same BindWxS2C type but posts to /visitor/bind-wechat with no such header.
        RequestBody body = commonEncrpytGet(req);
        return api.login(body);
    }

    @Override
    public Single<BindOldWxS2C> bindOldWx(ReqBaseBean req) {
        RequestBody body = commonEncrpytGet(req);
        return api.bindOldWx(body);
    }

    @Override
    public Single<BindPhoneS2C> bindPhone(ReqBaseBean req) {
        RequestBody body = commonEncrpytGet(req);
        return api.bindPhone(body) ;
    }

    @Override
    public Single<BindWxS2C> bindWx(BindWxC2S req) {
        RequestBody body = commonEncrpytGet(req);//设置请求参数
        return api.bindWx(body);
    }

    @Override
    public Single<NetBean> commonH5Request(String logicApi, String routePath, Map paramMap) {
        // An empty logicApi falls back to "logic_api". It is sent as the logic_api header, while
        // routePath fills the {route_path} path segment.
        if (TextUtils.isEmpty(logicApi)) logicApi = "logic_api";
        // An empty routePath is only logged; the request is still built and sent.
        if (TextUtils.isEmpty(routePath)) LogUtils.e("route 不能空");
        // Unlike every other method here, the body is built by setParamsH5 from a raw Map rather
        // than by commonEncrpytGet from a request bean.
        RequestBody body = setParamsH5(paramMap);//设置请求参数
        return api.commonH5Req(logicApi,routePath, body);
    }

    @Override
    public Single<ApkVersionS2C> versionConf() {
        // versionConf and globalConf take no arguments and send a fresh empty ReqBaseBean, so
        // their body carries only what commonEncrpytGet adds for a bare bean.
        RequestBody body = commonEncrpytGet(new ReqBaseBean());//设置请求参数
        return api.versionConf(body);
    }

    @Override
    public Single<ConfigS2C> getConfig(ReqBaseBean req) {
        RequestBody body = commonEncrpytGet(req);
        return api.getConfig(body);
    }

    @Override
    public Single<ActionStatS2C> actionLog(ActionStatC2S req) {
        RequestBody body = commonEncrpytGet(req);
        return api.actionLog(body);
    }

    @Override
    public Single<RespBaseBean> inviteBind(InviteBindC2S req) {
        RequestBody body = commonEncrpytGet(req);
        return api.inviteBind(body);
    }

    @Override
    public Single<RespBaseBean> userVerify(IdNoC2S req) {
        RequestBody body = commonEncrpytGet(req);
        return api.userVerify(body);
    }

    @Override
    public Single<GlobalConfigS2C> globalConf() {
        RequestBody body = commonEncrpytGet(new ReqBaseBean());//设置请求参数
        return api.globalConf(body);
    }
}
