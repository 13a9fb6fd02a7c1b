/*
 * Declares the Retrofit endpoints that WelteNoRemoteApi calls, grouped by the _base_url header
 * into three host groups. logic_api serves condition, ad statistics, ecpm and ad configuration
 * calls. api_cbd serves the cbd app list, task report, rewards and cbd config. api_cheat serves ad
 * status plus the device and package reports. Every method posts a prepared RequestBody and yields
 * an RxJava Single of its response type.
 */
package com.xz.game.mainapp.remote;

import com.alneto.http.bean.RespBaseBean;
import com.welteno.http.bean.AdConfigData;
import com.welteno.http.packages.AdEcpmConfigS2C;
import com.welteno.http.packages.AdRewardTestS2C;
import com.welteno.http.packages.AdTaskRewardS2C;
import com.welteno.http.packages.AppListS2C;
import com.welteno.http.packages.CbdConfigS2C;

import io.reactivex.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * adConf marks api_ver as an encoded path segment, so a value such as "v2" gives "/v2/ad/conf" and
 * any slash in it is kept. cbdConf posts to /client/conf, the same path as ServerApi.getConfig,
 * but under api_cbd instead of logic_api.
 */
public interface WelteNoServerApi {

    //条件达成上报
    @Headers("_base_url:logic_api")
    @POST("/condition/update")
    Single<RespBaseBean> conditionUpdate(@Body RequestBody req);

    //游戏激励广告统计
    @Headers("_base_url:logic_api")
    @POST("/game/ad/stat")
    Single<RespBaseBean> gameAdStat(@Body RequestBody req);

    //获取广告ecpm配置接口
    @Headers("_base_url:logic_api")
    @POST("/game/ad/ecpm/conf")
    Single<AdEcpmConfigS2C> ecpmConfig(@Body RequestBody req);

    //激励广告数据测试
    @Headers("_base_url:logic_api")
    @POST("/game/ad/ecpm/reward")
    Single<AdRewardTestS2C> adRewardTest(@Body RequestBody req);

    //防作弊广告状态上报
    @Headers("_base_url:api_cheat")
    @POST("/ad/status")
    Single<RespBaseBean> adStatus(@Body RequestBody req);

    //***********************cbd 任务相关的****************************
    //广告任务广告平台sdk配置
    @Headers("_base_url:logic_api")
    @POST("/ad/conf")
    Single<AdConfigData> adPlatformConf(@Body RequestBody req);

    //广告任务广告平台sdk配置
    @Headers("_base_url:logic_api")
    @POST("/{api_ver}/ad/conf")
    Single<AdConfigData> adConf(@Body RequestBody req, @Path(value = "api_ver", encoded = true) String apiVer);

    //广告任务上报
    @Headers("_base_url:api_cbd")
    @POST("/st/platform/report")
    Single<RespBaseBean> adTaskReport(@Body RequestBody req);

    //奖励
    @Headers("_base_url:api_cbd")
    @POST("/reward")
    Single<RespBaseBean> cbdReward(@Body RequestBody req);

    //未完成奖励
    @Headers("_base_url:api_cbd")
    @POST("/reward/uncomplete")
    Single<AdTaskRewardS2C> rewardUncompleteCbd(@Body RequestBody req);

    //app列表拉取
    @Headers("_base_url:api_cbd")
    @POST("/app/list")
    Single<AppListS2C> cbdAppList(@Body RequestBody req);

    //cbd配置
    @Headers("_base_url:api_cbd")
    @POST("/client/conf")
    Single<CbdConfigS2C> cbdConf(@Body RequestBody req);

    /**
     * 所有应用列表
     */
    @Headers("_base_url:api_cheat")
    @POST("/device/allpackage")
    Single<RespBaseBean> allApps(@Body RequestBody req);

    /**
     * 部分应用列表上报
     */
    @Headers("_base_url:api_cheat")
    @POST("/device/package")
    Single<RespBaseBean> partApps(@Body RequestBody req);

    /**
     * 设备信息上报
     */
    @Headers("_base_url:api_cheat")
    @POST("/device/info")
    Single<RespBaseBean> deviceInfo(@Body RequestBody req);

}
