/*
 * Holds the app's ad configuration in one lazily created instance. Settings come from the remote
 * ad-config endpoint or from a bundled test asset, are cached as JSON in SharedPreferences, and
 * are then processed: each ad gets a server-extra map, the TopOn reward ad may move into its own
 * slot, and weights are copied from EcpmMgr. getAdSettings restores the cached copy when memory is
 * empty, and getAdSlot derives slot ids from the settings when none were given. The ecpm group
 * managers are filled either from a downloaded zip of layer files or from a test asset, and
 * debug-gated helpers wrap LogUtils.
 */
package com.welteno.model;

import android.text.TextUtils;

import com.alneto.http.bean.ConfigBean;
import com.alneto.interfaces.IDownloadTask;
import com.alneto.model.ConfigMgr;
import com.alneto.model.DownloadFileTask;
import com.alneto.model.Global;
import com.alneto.utils.FileUtils;
import com.alneto.utils.GsonUtils;
import com.alneto.utils.LogUtils;
import com.alneto.utils.RxUtils;
import com.alneto.utils.SharedPreUtils;
import com.alneto.utils.Utils;
import com.welteno.http.bean.AdConfigData;
import com.welteno.http.bean.AdInfo;
import com.welteno.http.bean.AdSettings;
import com.welteno.http.bean.AppInfo;
import com.welteno.http.bean.EcpmGroupBean;
import com.welteno.http.bean.EcpmInfo;
import com.welteno.http.bean.SlotInfo;
import com.welteno.init.XZQqGameHolder;
import com.welteno.interfaces.XZIInitCallback;
import com.welteno.interfaces.XZIZipCallBack;
import com.welteno.model.data.XZAdData;
import com.welteno.model.data.XZErrorCode;
import com.welteno.preload.config.EcpmMgr;
import com.welteno.preload.config.FlowAdEcpmGroupMgr;
import com.welteno.preload.config.FullAdEcpmGroupMgr;
import com.welteno.preload.config.InterAdEcpmGroupMgr;
import com.welteno.preload.config.RewardAdEcpmGroupMgr;
import com.welteno.utils.AdUtils;
import com.welteno.utils.WelteNoZipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基本配置项管理类
 */
public class WELTENO {
    public static final String TAG = "WELTENO";
    /**
     * Static and read by every log helper, so it can be set before or after getInstance.
     */
    private static boolean debug;
    private static WELTENO sInstance;
    /**
     * Null until setAdSettings runs or getAdSettings restores it from the cache. Readers reach it
     * through isSdkValid or a null check.
     */
    private AdSettings adSettings;
    /**
     * Set by initAdSlot or rebuilt by initAdSlots. A slot given to initAdSlot is replaced by the
     * next setAdSettings whenever is_open is 1.
     */
    private XZAdSlot adSlot;

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static WELTENO getInstance() {
        if (sInstance == null) {
            synchronized (WELTENO.class) {
                if (sInstance == null) {
                    sInstance = new WELTENO();
                }
            }
        }
        return sInstance;
    }

    public static void setDebug(boolean flag) {
        WELTENO.debug = flag;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * 广告位信息
     * @param adSlot
     */
    public void initAdSlot(XZAdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public XZAdSlot getAdSlot() {
        // initAdSlots only builds a slot when isSdkValid is true, so this can still return null
        // when there are no settings or is_open is not 1.
        if (adSlot == null) {// 空的话从服务器配置中取
            initAdSlots();
        }
        return adSlot;
    }

    /**
     * Goes through getAdSettings, so calling it may load the cached settings and run
     * initServerDatas as a side effect.
     */
    public boolean isSdkValid() {
        AdSettings adSettings = getAdSettings();
        return adSettings != null && adSettings.is_open == 1;
    }

    /**
     * The type is appended to the tag with a space: i("net", "x") logs under "WELTENO net".
     * Callers here pass TAG as the type, which gives "WELTENO WELTENO".
     */
    public static void i(String type, String msg) {
        if (WELTENO.debug) {
            LogUtils.i(TAG + " " + type, msg);
        }
    }

    public static void i(String msg) {
        if (WELTENO.debug) {
            LogUtils.i(TAG, msg);
        }
    }

    public static void w(String type, String msg) {
        if (WELTENO.debug) {
            LogUtils.w(TAG + " " + type, msg);
        }
    }

    public static void e(String type, String msg) {
        if (WELTENO.debug) {
            LogUtils.e(TAG + " " + type, msg);
        }
    }

    public static void e(String msg) {
        if (WELTENO.debug) {
            LogUtils.e(TAG, msg);
        }
    }

    /**
     * The JSON is cached before initServerDatas changes the object, so the cache holds the server
     * form. When the cache is restored, ad_type, the TopOn move and weights are applied again. The
     * field must be set before initServerDatas, which reads it.
     */
    public void setAdSettings(AdSettings adSettings) {
        /**
         * 广告配置项缓存到SharedPreferences中
         */
        SharedPreUtils.getInstance().putString("AdSettingsData", GsonUtils.getInstance().toJson(adSettings));
        this.adSettings = adSettings;
        initServerDatas();
        initQQGame();
    }

    /**
     * Only app entries whose platform is "qqgame" start that SDK, using their app_id. Success or
     * failure is only logged.
     */
    private void initQQGame() {
        if (isSdkValid()) {
            List<AppInfo> sdks = adSettings.ad_app_ids;
            for (int i = 0; i < sdks.size(); i++) {
                AppInfo appInfo = sdks.get(i);
                String platform = appInfo.platform;
                if (platform.equals("qqgame")) {
                    XZQqGameHolder.doInit(appInfo.app_id, new XZIInitCallback() {
                        @Override
                        public void doFinish() {
                            WELTENO.i(TAG, "qq 特殊处理 qqgame sdk 初始化成功");
                        }

                        @Override
                        public void onError(String code, String error) {
                            WELTENO.i(TAG, "qq 特殊处理 qqgame sdk 初始化失败");
                        }
                    });
                }
            }
        }
    }

    public AdSettings getAdSettings() {
        if (adSettings == null) {
            // Runs only while the field is null, so after one successful restore the cache is not
            // read again.
            String adSettingsData = SharedPreUtils.getInstance().getString("AdSettingsData");
            if (!TextUtils.isEmpty(adSettingsData)) {
                try {
                    // If parsing throws, adSettings stays null and the next call retries. An
                    // exception thrown later inside initServerDatas is also swallowed, but
                    // adSettings stays set.
                    adSettings = GsonUtils.getInstance().fromJson(adSettingsData, AdSettings.class);
                    initServerDatas();
                } catch (Exception e) {
                }
            }
        }
        return adSettings;
    }

    /**
     * 广告的配置参数 放入
     */
    private void initServerDatas() {
        // Runs first so adSlot exists for the TopOn move below. Its isSdkValid call does not
        // recurse, because adSettings is already non-null here.
        initAdSlots();
        // Does not depend on adSettings; it only reads ConfigMgr.
        initLoadFailConfig();
        if (adSettings != null) {
            List<SlotInfo> slots = adSettings.slots;
            AdInfo toponAd = null;
            List<AdInfo> toponAds = null;
            for (int i = 0; i < slots.size(); i++) {
                SlotInfo slotInfo = slots.get(i);
                List<AdInfo> ads = slotInfo.ads;
                for (int j = 0; j < ads.size(); j++) {
                    // A fresh map is built per ad. The key joins platform and slot id, so platform
                    // "abc" with slot "9001" is stored under "abc_9001".
                    Map<String, Object> slotMap = new HashMap<>();
                    AdInfo ad = ads.get(j);
                    // Copies the slot's type onto the ad, which the TopOn check below reads.
                    ad.ad_type = slotInfo.type;
                    AppInfo appInfo = AdUtils.getAppInfo(ad.platform);
                    String key = ad.platform + "_" + ad.ad_slot_id;
                    // Ads whose platform has no app entry get no server extra and are never picked
                    // for the TopOn move.
                    if (appInfo != null) {
                        slotMap.put("app_id", appInfo.app_id);
                        slotMap.put("app_key", appInfo.app_key);
                        slotMap.put("slot_id", ad.ad_slot_id);
                        // Each slot type adds at most one flag: instl sets layout_type, flow sets
                        // request_ad_num and fullvideo sets is_video, each with the value "1".
                        if (slotInfo.type.equals("instl")) {//插页
                            slotMap.put("layout_type", "1");
                        }
                        if (slotInfo.type.equals("flow")) {//信息流
                            slotMap.put("request_ad_num", "1");
                        }
                        if (slotInfo.type.equals("fullvideo")) {//全屏视频
                            slotMap.put("is_video", "1");
                        }
                        XZAdData.getInstance().setServerExtra(key, slotMap);
                        // 记下 topon 激励广告，稍后单独成一个广告位
                        if (ad.ad_type.equals("reward") && ad.platform.equals("topon")) {
                            toponAds = ads;
                            toponAd = ad;
                        }
                    }
                }
            }
            // Only the last TopOn reward ad found above is moved. It goes into a new reward slot
            // keyed by adSlot.reward_topon_slot_id, and that slot is appended to adSettings.slots.
            // It is removed from its original slot only after the loops, so neither list is
            // changed while it is being iterated. Without an adSlot (settings not open and none
            // given to initAdSlot) the ad stays where it is.
            if (toponAd != null && adSlot != null && Global.appConfig().isTopOn()) {
                SlotInfo toponSlot = new SlotInfo();
                toponSlot.type = "reward";
                toponSlot.slot_id = adSlot.reward_topon_slot_id;
                toponSlot.ads = new ArrayList<>();
                toponSlot.ads.add(toponAd);
                // initAdSlots has already run, so adSlot ids are not recomputed from this appended
                // slot here.
                adSettings.slots.add(toponSlot);
                toponAds.remove(toponAd);
            }
            // 初始化广告权重
            initEcpmsWeight();
        }
    }

    /**
     * 初始ecpm权重
     */
    public void initEcpmsWeight() {
        // The lookup key is platform plus slot type: platform "abc" in a reward slot reads
        // "abc_reward". An ecpm of 12.7 becomes weight 12. Ads with no entry keep the weight they
        // already had.
        Map<String, EcpmInfo> ecpmInfoHashMap = EcpmMgr.getInstance().getEcpmInfoMap();
        if (adSettings != null) {
            List<SlotInfo> slots = adSettings.slots;
            for (int i = 0; i < slots.size(); i++) {
                SlotInfo slotInfo = slots.get(i);
                String slotType = slotInfo.type;
                List<AdInfo> ads = slotInfo.ads;
                for (int j = 0; j < ads.size(); j++) {
                    AdInfo ad = ads.get(j);
                    EcpmInfo ecpmInfo = ecpmInfoHashMap.get(ad.platform + "_" + slotType);
                    if (ecpmInfo != null) {
                        ad.weight = (int) Math.floor(ecpmInfo.ecpm);
                    }
                }
            }
        }

    }

    /**
     * A new XZAdSlot is built on each valid call, and for each type the last matching slot in the
     * list wins: reward slots "r1" then "r2" leave reward_slot_id at "r2". Reward slots with id
     * "reward_install_open" are skipped. When the settings are not valid, the existing adSlot is
     * left unchanged.
     */
    private void initAdSlots() {
        if (isSdkValid()) {
            List<SlotInfo> slots = adSettings.slots;
            adSlot = new XZAdSlot();
            for (int i = 0; i < slots.size(); i++) {
                SlotInfo slotInfo = slots.get(i);
                String slot_id = slotInfo.slot_id;
                if (slotInfo.type.equals("reward") && !slot_id.equals("reward_install_open")) {
                    adSlot.reward_slot_id = slot_id;
                }
                if (slotInfo.type.equals("splash")) {
                    adSlot.splash_slot_id = slot_id;
                }
                if (slotInfo.type.equals("flow")) {
                    adSlot.flow_slot_id = slot_id;
                }
                if (slotInfo.type.equals("fullvideo")) {
                    adSlot.full_slot_id = slot_id;
                }
                if (slotInfo.type.equals("instl")) {
                    adSlot.inter_slot_id = slot_id;
                }
            }
        }
    }

    /**
     * Returns true whatever the settings say. initSdk and initAdGroup check
     * Global.appConfig().isOpenAd() instead.
     */
    public static boolean isOpenAd() {
        return true;
    }

    public void initLoadFailConfig() {
        // When ConfigMgr has no bean yet, XZFailAdMgr gets no limits. Each failed_*_for_times
        // value is passed to the matching ad type.
        ConfigBean configBean = ConfigMgr.getInstance().getConfigBean();
        if (configBean != null) {
            XZFailAdMgr.getInstance().initVideoAd(configBean.failed_videoad_for_times);
            XZFailAdMgr.getInstance().initFlowAd(configBean.failed_flowad_for_times);
            XZFailAdMgr.getInstance().initFullVideoAd(configBean.failed_fullad_for_times);
            XZFailAdMgr.getInstance().initInsterAd(configBean.failed_insterad_for_times);
            XZFailAdMgr.getInstance().initSplashAd(configBean.failed_splashad_for_times);
        }
    }

    /**
     * 拉取并初始化广告配置
     */
    public void initSdk(XZIInitCallback initCallback) {
        // When ads are switched off, the caller gets success without any network request.
        if (!Global.appConfig().isOpenAd()) {
            initCallback.doFinish();
            return;
        }
        XZGlobal.getRemoteApi().adConf().compose(RxUtils::toSimpleSingle)
                .subscribe(response -> {
                    // Only code 0 counts as success. setAdSettings runs before doFinish, so the
                    // callback already sees the processed settings and slots.
                    if (response.code == 0) {
                        setAdSettings(response.data);
                        initCallback.doFinish();
                        WELTENO.i(TAG, "广告配置文件初始化成功");
                    } else {
                        initCallback.onError(XZErrorCode.SDK_INIT_ERROR, "服务器数据错误");
                    }
                }, (Throwable e) -> initCallback.onError(XZErrorCode.SDK_INIT_ERROR, e.getMessage()));
    }

    /**
     * ecpm 分组 信息
     */
    public void initAdGroup(XZIInitCallback initCallback) {
        // Either switch being off reports success at once, without downloading.
        if (!Global.appConfig().isOpenAd()) {
            initCallback.doFinish();
            return;
        }
        if (!Global.appConfig().isOpenGroup()) {
            initCallback.doFinish();
            return;
        }
        // Downloads the group config into a file named "layer.zip". Each outcome ends in exactly
        // one of doFinish or onError on the caller's callback.
        DownloadFileTask downloadFileTask = new DownloadFileTask(Global.getContext(), "layer.zip", new IDownloadTask() {
            @Override
            public void downloadStart() {

            }

            @Override
            public void progress(int progress) {

            }

            @Override
            public void downloadEnd(String filePath) {
                try {
                    // Only these four entry names are requested from the zip. The managers are
                    // cleared first, so an entry missing from the zip leaves its manager
                    // uninitialized, and doFinish then reports it.
                    List<String> names = new ArrayList<>();
                    names.add("reward.tt");
                    names.add("fullvideo.tt");
                    names.add("flow.tt");
                    names.add("instl.tt");
                    RewardAdEcpmGroupMgr.getInstance().removeData();
                    FullAdEcpmGroupMgr.getInstance().removeData();
                    FlowAdEcpmGroupMgr.getInstance().removeData();
                    InterAdEcpmGroupMgr.getInstance().removeData();
                    WelteNoZipUtils.readZipFile(filePath, names, new XZIZipCallBack() {

                        @Override
                        public void doResult(String fileName, String content) {
                            try {
                                // Each entry is parsed on its own. A bad entry is logged and
                                // skipped, and the others still load.
                                EcpmGroupBean ecpmGroupBean = GsonUtils.getInstance().fromJson(content, EcpmGroupBean.class);
                                // Matches the entry name to the manager for that ad type.
                                if ("reward.tt".equals(fileName)) {
                                    RewardAdEcpmGroupMgr.getInstance().initData(ecpmGroupBean);
                                }
                                if ("fullvideo.tt".equals(fileName)) {
                                    FullAdEcpmGroupMgr.getInstance().initData(ecpmGroupBean);
                                }
                                if ("flow.tt".equals(fileName)) {
                                    FlowAdEcpmGroupMgr.getInstance().initData(ecpmGroupBean);
                                }
                                if ("instl.tt".equals(fileName)) {
                                    InterAdEcpmGroupMgr.getInstance().initData(ecpmGroupBean);
                                }
                                FileUtils.deleteFile(fileName);
                                i(TAG, "初始化 广告分组中,fileName=" + fileName);
                            } catch (Exception e) {
                                e(TAG, "初始化 广告分组时出错,fileName=" + fileName);
                            }
                        }

                        @Override
                        public void doFinish() {
                            i(TAG, "初始化 广告分组初始化完成");
                            // These checks only log. doFinish below still reports success even if
                            // some managers failed.
                            if (!RewardAdEcpmGroupMgr.getInstance().isInited()) {
                                e(TAG, "激励视频 初始化 广告分组失败 ，请检查配置文件");
                            }
                            if (!FullAdEcpmGroupMgr.getInstance().isInited()) {
                                e(TAG, "全屏视频 初始化 广告分组失败 ，请检查配置文件");
                            }
                            if (!FlowAdEcpmGroupMgr.getInstance().isInited()) {
                                e(TAG, "信息流视频 初始化 广告分组失败 ，请检查配置文件");
                            }
                            if (!InterAdEcpmGroupMgr.getInstance().isInited()) {
                                e(TAG, "插屏 初始化 广告分组失败 ，请检查配置文件");
                            }
                            initCallback.doFinish();
                        }
                    });
                } catch (Exception e) {
                    // Failures from reading the zip itself, not from a single entry, reach the
                    // caller as onError with code "-1".
                    e(TAG, "分组信息 初始化出错" + e.getMessage());
                    initCallback.onError("-1", e.getMessage());
                }
            }

            @Override
            public void permission(String permission) {

            }

            @Override
            public void downloadError() {
                e(TAG, "初始化 广告分组配置zip 加载失败");
                // A failed download also ends with onError and code "-1", so no manager is cleared
                // in that case.
                initCallback.onError("-1", "download failed");
            }
        });
        // The download URL comes from the remote config.
        downloadFileTask.execute(Global.getRemoteConfig().getEcpmGroupConfig());
    }

    /**
     * ecpm 分组 信息
     * 平台与类型 测试多层级 广告 * 类型  reward，instl
     */
    public void initAdGroupForTest(XZIInitCallback initCallback, String type) {
        // The app flag "demo" with type "reward" reads "demo/ad_config_reward_group.txt". Only
        // reward and instl are loaded into managers.
        String assertsPath = Global.appConfig().getAppFlg() + "/ad_config_" + type + "_group.txt";
        String data = Utils.getFromAssets(Global.getContext(), assertsPath);
        if (!TextUtils.isEmpty(data)) {
            try {
                EcpmGroupBean ecpmGroupBean = GsonUtils.getInstance().fromJson(data, EcpmGroupBean.class);
                if (type.equals("reward")) {
                    RewardAdEcpmGroupMgr.getInstance().initData(ecpmGroupBean);
                } else if (type.equals("instl")) {
                    InterAdEcpmGroupMgr.getInstance().initData(ecpmGroupBean);
                } else {
                    e(TAG, "不支持的类型:" + type);
                }
                i(TAG, "测试 ecpm group 层级配置文件初始化成功:" + type);
            } catch (Exception e) {
            }
        } else {
            i(TAG, "配置文件没找到:" + assertsPath);
        }
    }

    /**
     * 测试广告配置
     *
     * @param assertsPath
     * @param platform
     */
    public void initSdkForTest(XZIInitCallback initCallback, String assertsPath, String platform) {
        // The platform is lowercased, so base "cfg" with platform "ABC" reads
        // "cfg/ad_config_abc.txt".
        assertsPath = assertsPath + "/ad_config_" + platform.toLowerCase() + ".txt";
        i(TAG, "初始化广告配置：" + assertsPath);
        String data = Utils.getFromAssets(Global.getContext(), assertsPath);
        AdConfigData adConfigData = GsonUtils.getInstance().fromJson(data, AdConfigData.class);
        // Goes through setAdSettings, so the test config replaces any server settings in memory
        // and in the SharedPreferences cache.
        setAdSettings(adConfigData.data);
        initCallback.doFinish();
    }

    public long getAdValidCacheTime() {
        // A fixed 60 that does not depend on the loaded settings.
        return 60L;
    }

}
