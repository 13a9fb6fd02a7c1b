/*
 * Holds the per-platform ecpm config fetched from the remote ad API, keyed as platform_adType in
 * an in-memory map that is mirrored as JSON under ecpm_configs_str. loadAdEcpmConfig requests the
 * config and hands a successful payload to initEcmps, which rebuilds the map and persists it.
 * getEcpmInfoMap reloads from preferences whenever the map is empty, so lookups still work after a
 * restart. compareWithOtherPlatformEcpm uses the map to look for another enabled platform whose
 * reward ecpm beats a given ad's value.
 */
package com.welteno.preload.config;

import android.text.TextUtils;

import com.alneto.model.Global;
import com.alneto.utils.GsonUtils;
import com.alneto.utils.LogUtils;
import com.alneto.utils.NetUtils;
import com.alneto.utils.RxUtils;
import com.alneto.utils.SharedPreUtils;
import com.welteno.http.bean.AppInfo;
import com.welteno.http.bean.Ecpm;
import com.welteno.http.bean.EcpmInfo;
import com.welteno.http.packages.AdEcpmConfigC2S;
import com.welteno.http.packages.AdEcpmConfigS2C;
import com.welteno.interfaces.XZIEcpm;
import com.welteno.model.XZGlobal;
import com.welteno.model.WELTENO;
import com.welteno.model.data.XZAdContext;
import com.welteno.utils.AdUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcpmMgr {
    private static final String TAG = "EcpmMgr";


    /**
     * Lazily created singleton, built under a double-checked lock in getInstance.
     */
    private static EcpmMgr instance;

    /**
     * Keys are platform + "_" + adType; initEcmps fills only "reward" entries, while addEcpmConfig
     * can add others.
     */
    private Map<String, EcpmInfo> ecpmInfoMap = new HashMap<>();

    private EcpmMgr() {
    }

    public static EcpmMgr getInstance() {
        if (instance == null) {
            synchronized (EcpmMgr.class) {
                if (instance == null) {
                    instance = new EcpmMgr();
                }
            }
        }
        return instance;
    }

    /**
     * loadSuccess("0") when ads are off or on success; loadFailed with the server code on a
     * non-zero result, and "3" on a request error.
     */
    public void loadAdEcpmConfig(NetUtils.INetCallBack callBack) {
        // 广告未开启时直接返回成功
        if (!Global.appConfig().isOpenAd()) {
            callBack.loadSuccess("0");
            return;
        }
        AdEcpmConfigC2S adEcpmConfigC2S = new AdEcpmConfigC2S();
        XZGlobal.getRemoteApi().ecpmConfig(adEcpmConfigC2S)
                .compose(RxUtils::toSimpleSingle)
                .subscribe(result -> {
                    // The open-ad flag is read again when the reply arrives, so if ads were turned
                    // off meanwhile the call still reports success without touching the map.
                    if (result.code == 0) {
                        if (!Global.appConfig().isOpenAd()) {
                            callBack.loadSuccess("0");
                            return;
                        }
                        Ecpm data = result.data;
                        // A reply with no data or no list reports success with the code, which is
                        // 0 here, and leaves the map as it was.
                        if (data == null || data.ecpms == null) {
                            callBack.loadSuccess(result.code + "");
                            return;
                        }
                        EcpmMgr.getInstance().initEcmps(result.data);
                        callBack.loadSuccess(0 + "");
                    } else {
                        callBack.loadFailed(result.code + "");
                    }
                }, throwable -> {
                    callBack.loadFailed(3 + "");
                    LogUtils.i(TAG, "全局配置文件加载失败 loadAdEcpmConfig...");
                });
    }

    public Map<String, EcpmInfo> getEcpmInfoMap() {
        // An empty map triggers a reload from the stored JSON through initEcmps; parse errors are
        // swallowed and the empty map is returned.
        if (ecpmInfoMap == null || ecpmInfoMap.isEmpty()) {
            String ecpmStr = SharedPreUtils.getInstance().getString("ecpm_configs_str");
            if (!TextUtils.isEmpty(ecpmStr)) {
                try {
                    Ecpm ecpm = GsonUtils.getInstance().fromJson(ecpmStr, Ecpm.class);
                    initEcmps(ecpm);
                } catch (Exception e) {
                }
            }
        }
        return ecpmInfoMap;
    }

    public void addEcpmConfig(String platform, String adType, EcpmInfo ecpmInfo) {
        // Loads any stored config first, because the lazy reload runs only while the map is empty
        // and would otherwise be skipped once this entry is in.
        ecpmInfoMap = getEcpmInfoMap();
        ecpmInfoMap.put(platform + "_" + adType, ecpmInfo);
    }

    public EcpmInfo getEcpmInfo(String platform, String adType) {
        ecpmInfoMap = getEcpmInfoMap();
        return ecpmInfoMap.get(platform + "_" + adType);
    }


    public boolean isHaveHighEcpmPlatform(XZIEcpm ecpm) {
        String platform = compareWithOtherPlatformEcpm(ecpm);
        return !TextUtils.isEmpty(platform);
    }

    /**
     * A null ad returns "topon". Otherwise the bar starts at the ad's own ecpm, raised to topon's
     * reward ecpm if that is higher, and a platform is picked only when its value is strictly
     * above the running bar. E.g. ad 30, topon 40, platforms A at 35 and B at 50: A is passed over
     * and B is returned; with none above, the result is an empty string.
     */
    public String compareWithOtherPlatformEcpm(XZIEcpm ecpm) {
        if (ecpm == null) {
            return "topon";
        }
        String platform = "";
        double highEcpm = 0;
        if (ecpm != null) {
            highEcpm = ecpm.getEcpm();
        }
        EcpmInfo tempEcpmInfo = EcpmMgr.getInstance().getEcpmInfo("topon", "reward");
        if (tempEcpmInfo != null && highEcpm < tempEcpmInfo.ecpm) {
            highEcpm = tempEcpmInfo.ecpm;
        }
        XZAdContext adContext = new XZAdContext();
        adContext.ad_type = "reward";
        List<AppInfo> appInfos = AdUtils.getAdApps();
        for (int i = 0; i < appInfos.size(); i++) {
            AppInfo tempAppInfo = appInfos.get(i);
            // Skips the ad's own channel and any platform disabled for reward ads.
            if (ecpm != null && tempAppInfo.platform.equals(ecpm.getAdChannel())) {
                continue;
            }
            if (AdUtils.isDisabledAdPlatform(tempAppInfo.platform, adContext)) {
                continue;
            }
            tempEcpmInfo = EcpmMgr.getInstance().getEcpmInfo(tempAppInfo.platform, "reward");
            if (tempEcpmInfo != null && highEcpm < tempEcpmInfo.ecpm) {
                platform = tempAppInfo.platform;
                highEcpm = tempEcpmInfo.ecpm;
            }
        }
        if (TextUtils.isEmpty(platform)) {
            WELTENO.i(TAG, "compareWithOtherPlatformEcpm ,platform is empty 没有更高的ecpm广告平台了");
        }
        return platform;
    }

    /**
     * 缓存 ecpm 配置，并检查每个广告平台是否都有 ecpm 配置
     */
    public void initEcmps(Ecpm ecpm) {
        // 广告未开启时不处理
        if (!Global.appConfig().isOpenAd()) {
            return;
        }
        // The map is cleared before the null check, so a payload without a list leaves it empty.
        ecpmInfoMap.clear();
        if (ecpm.ecpms == null) {
            WELTENO.e(TAG, "ecpm 列表获取失败");
            return;
        }
        String ecpmStr = GsonUtils.getInstance().toJson(ecpm);
        SharedPreUtils.getInstance().putString("ecpm_configs_str", ecpmStr);
        List<EcpmInfo> list = ecpm.ecpms;
        for (int i = 0; i < list.size(); i++) {
            EcpmInfo info = list.get(i);
            // Each entry starts with realEcpm equal to its configured ecpm and is stored under the
            // reward key, whatever its ad type.
            info.realEcpm = info.ecpm;
            ecpmInfoMap.put(info.platform + "_" + "reward", info);
            WELTENO.i(TAG, "init ecpm platform:" + info.platform + ",adtype:" + "reward" + ",ecpm:" + info.ecpm);
            if (info.platform.equals("topon")) {
            }
        }
        List<AppInfo> appInfos = AdUtils.getAdApps();
        if (appInfos == null) {
            WELTENO.e(TAG, "appInfos 没有初始化");
            return;
        }
        // Only logs app platforms other than topon that have no entry in the list; nothing is
        // added for them.
        for (int i = 0; i < appInfos.size(); i++) {
            AppInfo appInfo = appInfos.get(i);
            if (appInfo.platform.equals("topon")) {
                continue;
            }
            boolean isHave = false;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).platform.equals(appInfo.platform)) {
                    isHave = true;
                    break;
                }
            }
            if (!isHave) {
                WELTENO.e(TAG, "ecpm 配置文件有问题：" + appInfo.platform + " 的ecpm 陪着没有找到");
            }
        }
        // Reached only after a full rebuild, since each early return above skips it.
        WELTENO.getInstance().initEcpmsWeight();
    }

    public boolean isHaveEcpmConfig(String platform, String adType) {
        return getEcpmInfo(platform, adType) != null;
    }

    /**
     * True when no config is found in memory or in storage after the reload attempt.
     */
    public boolean isInValid() {
        ecpmInfoMap = getEcpmInfoMap();
        return ecpmInfoMap.size() == 0;
    }
}
