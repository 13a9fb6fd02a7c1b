/*
 * Serves as a lazily created singleton for the IXZSdkRemoteApi ad configuration, ad statistics,
 * cbd task and device report calls. Each method turns its request bean into a RequestBody and
 * returns the matching WelteNoServerApi Single without subscribing. Two body builders are used.
 * adConf, conditionUpdate, gameAdStat, ecpmConfig and adRewardTest use commonEncrpytGet and target
 * logic_api endpoints. All the remaining methods use commonEncrpytGetCbd and target api_cbd or
 * api_cheat endpoints.
 */
package com.xz.game.mainapp.remote;

import com.alneto.http.RemoteApiBase;
import com.alneto.http.RemoteHelper;
import com.alneto.http.bean.ReqBaseBean;
import com.alneto.http.bean.RespBaseBean;
import com.alneto.http.packages.ConditionUpdateC2S;
import com.welteno.http.bean.AdConfigData;
import com.welteno.http.packages.AdEcpmConfigC2S;
import com.welteno.http.packages.AdEcpmConfigS2C;
import com.welteno.http.packages.AdRewardTestC2S;
import com.welteno.http.packages.AdRewardTestS2C;
import com.welteno.http.packages.AdStatReportC2S;
import com.welteno.http.packages.AdStatusC2S;
import com.welteno.http.packages.AdTaskReportC2S;
import com.welteno.http.packages.AdTaskRewardC2S;
import com.welteno.http.packages.AdTaskRewardS2C;
import com.welteno.http.packages.AppInfoListC2S;
import com.welteno.http.packages.AppListC2S;
import com.welteno.http.packages.AppListS2C;
import com.welteno.http.packages.CbdConfigC2S;
import com.welteno.http.packages.CbdConfigS2C;
import com.welteno.interfaces.IXZSdkRemoteApi;

import io.reactivex.Single;

import okhttp3.RequestBody;

import retrofit2.Retrofit;

public class WelteNoRemoteApi extends RemoteApiBase implements IXZSdkRemoteApi {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance, including its Retrofit fields, rather than a partly initialized one.
     */
    private static volatile WelteNoRemoteApi sInstance;

    /**
     * The same declaration-order rule as in RemoteApi applies here: helper, then mRetrofit, then
     * welteNoServerApi.
     */
    RemoteHelper helper = new RemoteHelper();
    protected Retrofit mRetrofit = helper.getRetrofit();
    protected Retrofit mUploadRetrofit = helper.getUploadRetrofit();
    private WelteNoServerApi welteNoServerApi = mRetrofit.create(WelteNoServerApi.class);

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static WelteNoRemoteApi getInstance() {
        if (sInstance == null) {
            synchronized (WelteNoRemoteApi.class) {
                if (sInstance == null) {
                    sInstance = new WelteNoRemoteApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * Being private, this constructor forces callers through getInstance, so the RemoteHelper and
     * the WelteNoServerApi proxy built by the field initializers are created only once.
     */
    private WelteNoRemoteApi() {

    }

    @Override
    public Single<AdConfigData> adConf() {
        // Uses adPlatformConf, which posts to /ad/conf, not the adConf endpoint that takes an
        // api_ver path segment.
        RequestBody body = commonEncrpytGet(new ReqBaseBean());
        return welteNoServerApi.adPlatformConf(body);
    }

    @Override
    public Single<RespBaseBean> conditionUpdate(ConditionUpdateC2S req) {
        RequestBody body = commonEncrpytGet(req);
        return welteNoServerApi.conditionUpdate(body);
    }

    @Override
    public Single<RespBaseBean> gameAdStat(AdStatReportC2S req) {
        RequestBody body = commonEncrpytGet(req);
        return welteNoServerApi.gameAdStat(body);
    }

    @Override
    public Single<AdEcpmConfigS2C> ecpmConfig(AdEcpmConfigC2S req) {
        RequestBody body = commonEncrpytGet(req);
        return welteNoServerApi.ecpmConfig(body);
    }

    @Override
    public Single<AdRewardTestS2C> adRewardTest(AdRewardTestC2S req) {
        RequestBody body = commonEncrpytGet(req);
        return welteNoServerApi.adRewardTest(body);
    }

    @Override
    public Single<RespBaseBean> adStatus(AdStatusC2S req) {
        // adStatus is the only ad call here built with commonEncrpytGetCbd, because its endpoint
        // is on api_cheat rather than logic_api.
        RequestBody body = commonEncrpytGetCbd(req);
        return welteNoServerApi.adStatus(body);
    }


    @Override
    public Single<AppListS2C> cbdAppList(AppListC2S req) {
        RequestBody body = commonEncrpytGetCbd(req);
        return welteNoServerApi.cbdAppList(body);
    }

    @Override
    public Single<RespBaseBean> cbdAdTaskReport(AdTaskReportC2S req) {
        RequestBody body = commonEncrpytGetCbd(req);
        // The report goes to /st/platform/report on api_cbd through adTaskReport.
        return welteNoServerApi.adTaskReport(body);
    }

    @Override
    public Single<RespBaseBean> cbdReward(AdTaskRewardC2S req) {
        RequestBody body = commonEncrpytGetCbd(req);
        return welteNoServerApi.cbdReward(body);
    }

    @Override
    public Single<AdTaskRewardS2C> cbdUnCompleteReward(AdTaskRewardC2S req) {
        RequestBody body = commonEncrpytGetCbd(req);
        // Takes the same AdTaskRewardC2S as cbdReward, but posts to /reward/uncomplete and is
        // answered with AdTaskRewardS2C instead of a plain RespBaseBean.
        return welteNoServerApi.rewardUncompleteCbd(body);
    }

    @Override
    public Single<CbdConfigS2C> cbdConf(CbdConfigC2S req) {
        RequestBody body = commonEncrpytGetCbd(req);
        return welteNoServerApi.cbdConf(body);
    }

    /**
     * allApps and partApps take the same AppInfoListC2S and differ only in endpoint,
     * /device/allpackage versus /device/package.
     */
    @Override
    public Single<RespBaseBean> allApps(AppInfoListC2S req) {
        RequestBody body = commonEncrpytGetCbd(req);
        return welteNoServerApi.allApps(body);
    }

    @Override
    public Single<RespBaseBean> partApps(AppInfoListC2S req) {
        RequestBody body = commonEncrpytGetCbd(req);
        return welteNoServerApi.partApps(body);
    }

    @Override
    public Single<RespBaseBean> deviceInfo(ReqBaseBean req) {
        RequestBody body = commonEncrpytGetCbd(req);
        return welteNoServerApi.deviceInfo(body);
    }
}
