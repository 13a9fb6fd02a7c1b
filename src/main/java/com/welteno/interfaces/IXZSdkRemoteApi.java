/*
 * Declares the remote calls the SDK makes to its server, each returning an RxJava Single that
 * emits one response or an error. Calls that only need success or failure come back as
 * RespBaseBean. The reward test, eCPM config, app list, config, unfinished-reward and ad config
 * calls return their own typed response beans. The interface extends IRemoteApiBase, so any
 * implementation also carries those base members.
 */
package com.welteno.interfaces;

import com.alneto.http.bean.ReqBaseBean;
import com.alneto.http.bean.RespBaseBean;
import com.alneto.http.interfaces.IRemoteApiBase;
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

import io.reactivex.Single;

public interface IXZSdkRemoteApi extends IRemoteApiBase {
    /**
     * 设备信息
     */
    Single<RespBaseBean> deviceInfo(ReqBaseBean req);

    Single<RespBaseBean> adStatus(AdStatusC2S req);

    Single<AdRewardTestS2C> adRewardTest(AdRewardTestC2S req);

    Single<AdEcpmConfigS2C> ecpmConfig(AdEcpmConfigC2S req);

    /**
     * partApps and allApps take the same request type and differ only in which server call is
     * made.
     */
    Single<RespBaseBean> partApps(AppInfoListC2S req);

    Single<RespBaseBean> allApps(AppInfoListC2S req);

    Single<AppListS2C> cbdAppList(AppListC2S req);

    Single<CbdConfigS2C> cbdConf(CbdConfigC2S req);

    Single<RespBaseBean> cbdReward(AdTaskRewardC2S req);

    Single<RespBaseBean> cbdAdTaskReport(AdTaskReportC2S req);

    /**
     * Takes the same request type as cbdReward, but returns a typed AdTaskRewardS2C instead of the
     * plain base response.
     */
    Single<AdTaskRewardS2C> cbdUnCompleteReward(AdTaskRewardC2S req);

    /**
     * Only call here with no request argument; it resolves straight to the ad configuration bean.
     */
    Single<AdConfigData> adConf();

    Single<RespBaseBean> gameAdStat(AdStatReportC2S req);
    Single<RespBaseBean> conditionUpdate(ConditionUpdateC2S req);
}
