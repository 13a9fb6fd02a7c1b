/*
 * Declares the Retrofit endpoints that RemoteApi calls. Each is a POST whose body is an already
 * built RequestBody and whose reply is parsed into the named response type and delivered as an
 * RxJava Single. The _base_url header tags a call with a host group, logic_api or report_api, and
 * endpoints without it carry no such tag.
 */
package com.xz.game.mainapp.remote;

import com.alneto.http.bean.NetBean;
import com.alneto.http.bean.RespBaseBean;
import com.alneto.http.packages.ActionStatS2C;
import com.alneto.http.packages.ApkVersionS2C;
import com.alneto.http.packages.BindOldWxS2C;
import com.alneto.http.packages.BindPhoneS2C;
import com.alneto.http.packages.BindWxS2C;
import com.alneto.http.packages.ConfigS2C;
import com.alneto.http.packages.GlobalConfigS2C;
import com.alneto.http.packages.LogoutS2C;
import com.alneto.http.packages.MyS2C;
import com.alneto.http.packages.NewUserS2C;

import io.reactivex.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * commonH5Req is the one endpoint with a free path. Its route_path is marked encoded, so a value
 * such as "game/list" keeps its slash and becomes "/game/list" instead of an escaped single
 * segment. Its logic_api value travels as a separate request header next to the fixed _base_url
 * and _flag_ headers.
 */
public interface ServerApi {
    //新用户上号
    @POST("/user/visit")
    Single<NewUserS2C> newUserC2S(@Body RequestBody req);

    /**
     * Posts to the same /user/visit path as newUserC2S, but appends token, imei1, imei2 and oaid
     * as query parameters after the body is built.
     */
    @POST("/user/visit")
    Single<NewUserS2C> newUserC2SWithIds(@Body RequestBody req,@Query("token") String token, @Query("imei1") String imei,@Query("imei2") String imeiOther,@Query("oaid") String oaid);

    //退出
    @Headers("_base_url:logic_api")
    @POST("/user/logout")
    Single<LogoutS2C> logoutC2S(@Body RequestBody req);

    //每天初始化
    @POST("/day_init")
    Single<RespBaseBean> dayInitC2S(@Body RequestBody req);

    //delete account
    @Headers("_base_url:logic_api")
    @POST("/user/destroy")
    Single<LogoutS2C> destroyC2S(@Body RequestBody req);

    //微信登录
    @Headers("_base_url:logic_api")
    @POST("/user/wx/bind")
    Single<BindWxS2C> login(@Body RequestBody req);

    //绑定旧微信
    @POST("/visitor/bind_old_wechat")
    Single<BindOldWxS2C> bindOldWx(@Body RequestBody req);

    //绑定手机号
    @POST("/visitor/bind-mobile")
    Single<BindPhoneS2C> bindPhone(@Body RequestBody req);

    //绑定用户为 微信用户
    @POST("/visitor/bind-wechat")
    Single<BindWxS2C> bindWx(@Body RequestBody req);

    //h5查询
    @Headers({"_base_url:{logic_api}", "_flag_:h5"})
    @POST("/{route_path}")
    Single<NetBean> commonH5Req(@Header("logic_api")String logicApi, @Path(value = "route_path", encoded = true) String routePath, @Body RequestBody req);

    //检测app版本
    @Headers("_base_url:logic_api")
    @POST("/client/version")
    Single<ApkVersionS2C> versionConf(@Body RequestBody req);

    //检测app配置接口
    @Headers("_base_url:logic_api")
    @POST("/client/conf")
    Single<ConfigS2C> getConfig(@Body RequestBody req);

    //打点 action log
    @Headers("_base_url:report_api")
    @POST("/a")
    Single<ActionStatS2C> actionLog(@Body RequestBody req);

    //我的页面接口
    @Headers("_base_url:logic_api")
    @POST("/user/game")
    Single<MyS2C> userGame(@Body RequestBody req);

    //邀请绑定
    @Headers("_base_url:logic_api")
    @POST("/user/invite/bind")
    Single<RespBaseBean> inviteBind(@Body RequestBody req);

    /**
     * 用户实名认证
     */
    @Headers("_base_url:logic_api")
    @POST(" /user/verify")
    Single<RespBaseBean> userVerify(@Body RequestBody req);

    //获取全局配置
    @Headers("_base_url:logic_api")
    @POST("/global/conf")
    Single<GlobalConfigS2C> globalConf(@Body RequestBody req);
}
