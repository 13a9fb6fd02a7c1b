/*
 * Loads download-type ads for one ad position, picks one whose app is not yet installed, and
 * follows it through show, click, download, install and launch. On each stage it reports to the ad
 * SDK, records the app through AppRetainUtil, and after install it submits a coin task. load()
 * reuses a fresh ad or calls preload(). preload() fetches a coin task and the position config on a
 * background FMDefer, then getAd() requests ads, the results are cached per slot group, and
 * selectAd() posts AD_LOAD. Every event is funnelled through one Handler that updates adState and
 * calls the FMADListener. Manager keeps static caches that are shared by all instances: position
 * 103 has its own store, and every other position shares a second store.
 */
package vip.ddmao.soft.fmsdk.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;
import com.tencent.ep.shanhuad.adpublic.adbuilder.AdInfoListener;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tmsdk.module.coin.AdConfig;
import com.tmsdk.module.coin.AdConfigManager;
import com.tmsdk.module.coin.AdRequestData;
import com.tmsdk.module.coin.AppRetainModel;
import com.tmsdk.module.coin.AppRetainSpUtil;
import com.tmsdk.module.coin.AppRetainUtil;
import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.ManagerCreator;
import com.tmsdk.module.coin.SubmitResultItem;
import com.tmsdk.module.coin.TMSDKContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vip.ddmao.soft.fmsdk.FMEntry;

/**
 * 下载类广告
 */
public class FMDownloadAd {

    /**
     * 默认广告位
     */
    public static final int DOWNLOAD_POSITION_1 = 103;

    /**
     * Manager only treats DOWNLOAD_POSITION_1 specially, so this position and any other id all go
     * to OtherSlotManager.
     */
    public static final int DOWNLOAD_POSITION_2 = 134;

    /**
     * 10 * 60 * 1000 = 600,000 ms, or ten minutes. getLoadedAds uses it to purge cached ads and
     * isOvertime uses it to expire the chosen ad, so one change affects both.
     */
    public static long OVER_TIME = 10 * 60 * 1000;

    /**
     * 广告位管理器
     */
    public static class Manager {
        /**
         * Holds the slot given to the most recent setLastDownloadAd call, starting at
         * DOWNLOAD_POSITION_1.
         */
        public static int AdSlot = DOWNLOAD_POSITION_1;

        /**
         * The handler calls this on AD_CLICK, AD_DOWNLOAD_FINISH and AD_INSTALL_START, so each
         * slot group remembers the instance that most recently reached one of those stages.
         */
        public static void setLastDownloadAd(int slot, FMDownloadAd fmDownloadAd) {
            AdSlot = slot;
            if (slot == DOWNLOAD_POSITION_1) {
                DefaultSlotManager.setLastDownloadAd(fmDownloadAd);
                return;
            }
            OtherSlotManager.setLastDownloadAd(fmDownloadAd);
        }

        /**
         * Returns null until some instance in that slot group has been recorded.
         */
        public static FMDownloadAd getLastDownloadAd(int slot) {
            if (slot == DOWNLOAD_POSITION_1) {
                return DefaultSlotManager.getLastDownloadAd();
            }
            return OtherSlotManager.getLastDownloadAd();
        }

        /**
         * Takes the first non-empty field in a fixed order. For example, an empty uniqueKey and
         * package "com.x" give "com.x". A null info, or one with every field empty, gives
         * "default", so all such ads share one key. selectAd compares keys from this method
         * against keys from the store copies, so all three copies must stay identical.
         */
        public static String getKey(AdMetaInfo adMetaInfo) {
            String key = "";
            if (adMetaInfo != null) {
                key = adMetaInfo.uniqueKey;
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.getPackageName();
                }
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.getDownLoadUrl();
                }
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.title;
                }
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.desc;
                }
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.icon;
                }
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.image;
                }
            }
            if (TextUtils.isEmpty(key)) {
                key = "default";
            }
            return key;
        }

        /**
         * The first instance stored under a key wins, and later adds for the same key are dropped
         * until remove clears it.
         */
        public static void add(int slot, AdMetaInfo adMetaInfo, FMDownloadAd fmDownloadAd) {
            if (slot == DOWNLOAD_POSITION_1) {
                DefaultSlotManager.add(adMetaInfo, fmDownloadAd);
                return;
            }
            OtherSlotManager.add(adMetaInfo, fmDownloadAd);
        }

        /**
         * Returns null for a key that was never added or was removed.
         */
        public static FMDownloadAd get(int slot, String key) {
            if (slot == DOWNLOAD_POSITION_1) {
                return DefaultSlotManager.get(key);
            }
            return OtherSlotManager.get(key);
        }

        public static void remove(int slot, String key) {
            if (slot == DOWNLOAD_POSITION_1) {
                DefaultSlotManager.remove(key);
                return;
            }
            OtherSlotManager.remove(key);
        }

        public static void remove(int slot, AdMetaInfo adMetaInfo) {
            if (slot == DOWNLOAD_POSITION_1) {
                DefaultSlotManager.remove(adMetaInfo);
                return;
            }
            OtherSlotManager.remove(adMetaInfo);
        }

        /**
         * Checks only the instance map filled by add, not the loaded-ad cache.
         */
        public static boolean exist(int slot, String key) {
            if (slot == DOWNLOAD_POSITION_1) {
                return DefaultSlotManager.exist(key);
            }
            return OtherSlotManager.exist(key);
        }

        /**
         * The list must not be null, because the stores call size() on it.
         */
        public static void addLoadedAds(int slot, List<AdMetaInfo> list) {
            if (slot == DOWNLOAD_POSITION_1) {
                DefaultSlotManager.addLoadedAds(list);
                return;
            }
            OtherSlotManager.addLoadedAds(list);
        }

        /**
         * The count still includes ads older than OVER_TIME until a getLoadedAds call purges them,
         * so it can be non-zero while getLoadedAds returns nothing.
         */
        public static int getLoadedCount(int slot) {
            if (slot == DOWNLOAD_POSITION_1) {
                return DefaultSlotManager.getLoadedCount();
            }
            return OtherSlotManager.getLoadedCount();
        }

        /**
         * Ignoring hides the ad from getLoadedAds but leaves it cached; clearIgnore makes it
         * visible again.
         */
        public static void ignore(int slot, AdMetaInfo adMetaInfo) {
            if (slot == DOWNLOAD_POSITION_1) {
                DefaultSlotManager.ignore(adMetaInfo);
                return;
            }
            OtherSlotManager.ignore(adMetaInfo);
        }

        public static void clearIgnore(int slot) {
            if (slot == DOWNLOAD_POSITION_1) {
                DefaultSlotManager.clearIgnore();
                return;
            }
            OtherSlotManager.clearIgnore();
        }

        public static List<AdMetaInfo> getLoadedAds(int slot) {
            if (slot == DOWNLOAD_POSITION_1) {
                return DefaultSlotManager.getLoadedAds();
            }
            return OtherSlotManager.getLoadedAds();
        }
    }

    /**
     * 广告状态
     */
    public static class AdState {
        /**
         * The handler sets these values as messages arrive; they follow the ad from load through
         * download to install.
         */
        public static final int INITIAL = 0;
        public static final int LOAD_SUCCESS = 1;
        public static final int LOAD_FAILED = 2;
        public static final int SHOW = 3;
        public static final int DOWNLOAD_START = 4;
        public static final int DOWNLOAD_FAILED = 5;
        public static final int DOWNLOAD_ING = 6;
        public static final int DOWNLOAD_FINISH = 7;
        public static final int INSTALL_SUCCESS = 8;
    }

    /**
     * Values for Message.what handled in initHandler. AUTO_LOAD sits apart from the event codes
     * and is only posted by the retry path of AD_FAILED.
     */
    public static class MESSAGE {
        public static final int AD_LOAD = 3;
        public static final int AD_FAILED = 4;
        public static final int AD_SHOW = 5;
        public static final int AD_CLICK = 6;
        public static final int AD_DOWNLOAD_START = 7;
        public static final int AD_DOWNLOAD_FAILED = 8;
        public static final int AD_DOWNLOAD_ING = 9;
        public static final int AD_DOWNLOAD_FINISH = 10;
        public static final int AD_INSTALL_START = 11;
        public static final int AD_INSTALL_SUCCESS = 12;
        public static final int AD_ACTIVE = 13;
        // 自动加载
        public static final int AUTO_LOAD = 512;
    }

    /**
     * Static store shared by every slot except DOWNLOAD_POSITION_1, so instances for different
     * positions see one another's cache and ignore list. The members below are read and changed
     * only through Manager.
     */
    private static class OtherSlotManager {
        /**
         * Filled by onAdShow, which maps an ad key to the instance that displayed it.
         */
        private static Map<String, FMDownloadAd> downloadAdMap = new HashMap<>();
        private static FMDownloadAd lastDownloadAd = null;

        public static void setLastDownloadAd(FMDownloadAd fmDownloadAd) {
            lastDownloadAd = fmDownloadAd;
        }

        public static FMDownloadAd getLastDownloadAd() {
            return lastDownloadAd;
        }

        /**
         * Keys hidden by ignore. contains() is a linear scan, so duplicates are prevented by
         * checking before each add.
         */
        private static List<String> ignoreKeys = new ArrayList<>();
        /**
         * Loaded ads keyed by getKey, each with its load time. Loading the same ad again replaces
         * its entry and restarts its age.
         */
        private static Map<String, FMAdInfo> adInfos = new HashMap<>();

        public static String getKey(AdMetaInfo adMetaInfo) {
            String key = "";
            if (adMetaInfo != null) {
                key = adMetaInfo.uniqueKey;
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.getPackageName();
                }
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.getDownLoadUrl();
                }
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.title;
                }
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.desc;
                }
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.icon;
                }
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.image;
                }
            }
            if (TextUtils.isEmpty(key)) {
                key = "default";
            }
            return key;
        }

        /**
         * Keeps the first registration for a key, so a second instance showing the same ad does
         * not replace it.
         */
        public static void add(AdMetaInfo adMetaInfo, FMDownloadAd fmDownloadAd) {
            String key = getKey(adMetaInfo);
            if (downloadAdMap.containsKey(key)) {
                return;
            }
            downloadAdMap.put(key, fmDownloadAd);
        }

        public static FMDownloadAd get(String key) {
            if (downloadAdMap.containsKey(key)) {
                return downloadAdMap.get(key);
            }
            return null;
        }

        public static void remove(String key) {
            downloadAdMap.remove(key);
        }

        public static void remove(AdMetaInfo adMetaInfo) {
            String key = getKey(adMetaInfo);
            if (TextUtils.isEmpty(key)) {
                return;
            }
            downloadAdMap.remove(key);
        }

        public static boolean exist(String key) {
            return downloadAdMap.containsKey(key);
        }

        /**
         * Every entry gets the current time. If two ads in one list share a key, for example both
         * have an empty uniqueKey and the same package, only the later one stays cached.
         */
        public static void addLoadedAds(List<AdMetaInfo> list) {
            if (list.size() == 0) {
                return;
            }
            for (AdMetaInfo adMetaInfo : list) {
                String key = getKey(adMetaInfo);
                FMAdInfo adInfo = new FMAdInfo();
                adInfo.key = key;
                adInfo.metaInfo = adMetaInfo;
                adInfo.loadMillisecond = System.currentTimeMillis();
                // The entry is replaced rather than kept, so the refreshed timestamp applies.
                if (adInfos.containsKey(key)) {
                    adInfos.remove(key);
                }
                adInfos.put(key, adInfo);
            }
        }

        public static int getLoadedCount() {
            return adInfos.size();
        }

        public static void ignore(AdMetaInfo adMetaInfo) {
            String key = getKey(adMetaInfo);
            if (ignoreKeys.contains(key)) {
                return;
            }
            ignoreKeys.add(key);
        }

        public static void clearIgnore() {
            ignoreKeys.clear();
        }

        /**
         * Returns a new list, so callers such as selectAd can remove from it without touching the
         * cache. Ages are checked strictly: an ad loaded at t=0 is kept at t=600,000 and purged at
         * t=600,001. Ignored ads are skipped but stay cached. The order follows HashMap iteration.
         */
        public static List<AdMetaInfo> getLoadedAds() {
            List<AdMetaInfo> result = new ArrayList<>();
            if (adInfos.size() > 0) {
                long nowTimestamp = System.currentTimeMillis();
                // Expired keys are collected and removed after the loop, because removing from
                // adInfos while iterating its keySet would throw ConcurrentModificationException.
                List<String> keys = new ArrayList<>();
                for (String key : adInfos.keySet()) {
                    FMAdInfo model = adInfos.get(key);
                    if ((nowTimestamp - model.loadMillisecond) > OVER_TIME) {
                        keys.add(model.key);
                        continue;
                    }
                    if (!ignoreKeys.contains(model.key)) {
                        result.add(model.metaInfo);
                    }
                }
                if (keys.size() > 0) {
                    for (String key : keys) {
                        adInfos.remove(key);
                    }
                }
            }
            return result;
        }

    }

    /**
     * Same logic as OtherSlotManager but with separate static state, used only for
     * DOWNLOAD_POSITION_1. The two copies must be changed together.
     */
    private static class DefaultSlotManager {
        private static Map<String, FMDownloadAd> downloadAdMap = new HashMap<>();
        private static FMDownloadAd lastDownloadAd = null;

        public static void setLastDownloadAd(FMDownloadAd fmDownloadAd) {
            lastDownloadAd = fmDownloadAd;
        }

        public static FMDownloadAd getLastDownloadAd() {
            return lastDownloadAd;
        }

        private static List<String> ignoreKeys = new ArrayList<>();
        private static Map<String, FMAdInfo> adInfos = new HashMap<>();

        public static String getKey(AdMetaInfo adMetaInfo) {
            String key = "";
            if (adMetaInfo != null) {
                key = adMetaInfo.uniqueKey;
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.getPackageName();
                }
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.getDownLoadUrl();
                }
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.title;
                }
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.desc;
                }
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.icon;
                }
                if (TextUtils.isEmpty(key)) {
                    key = adMetaInfo.image;
                }
            }
            if (TextUtils.isEmpty(key)) {
                key = "default";
            }
            return key;
        }

        /**
         * The first instance shown for a key is kept until removed.
         */
        public static void add(AdMetaInfo adMetaInfo, FMDownloadAd fmDownloadAd) {
            String key = getKey(adMetaInfo);
            if (downloadAdMap.containsKey(key)) {
                return;
            }
            downloadAdMap.put(key, fmDownloadAd);
        }

        public static FMDownloadAd get(String key) {
            if (downloadAdMap.containsKey(key)) {
                return downloadAdMap.get(key);
            }
            return null;
        }

        public static void remove(String key) {
            downloadAdMap.remove(key);
        }

        public static void remove(AdMetaInfo adMetaInfo) {
            String key = getKey(adMetaInfo);
            if (TextUtils.isEmpty(key)) {
                return;
            }
            downloadAdMap.remove(key);
        }

        public static boolean exist(String key) {
            return downloadAdMap.containsKey(key);
        }

        /**
         * The list must not be null. Duplicate keys collapse to the last entry, stamped with the
         * current time.
         */
        public static void addLoadedAds(List<AdMetaInfo> list) {
            if (list.size() == 0) {
                return;
            }
            for (AdMetaInfo adMetaInfo : list) {
                String key = getKey(adMetaInfo);
                FMAdInfo adInfo = new FMAdInfo();
                adInfo.key = key;
                adInfo.metaInfo = adMetaInfo;
                adInfo.loadMillisecond = System.currentTimeMillis();
                if (adInfos.containsKey(key)) {
                    adInfos.remove(key);
                }
                adInfos.put(key, adInfo);
            }
        }

        public static int getLoadedCount() {
            return adInfos.size();
        }

        public static void ignore(AdMetaInfo adMetaInfo) {
            String key = getKey(adMetaInfo);
            if (ignoreKeys.contains(key)) {
                return;
            }
            ignoreKeys.add(key);
        }

        public static void clearIgnore() {
            ignoreKeys.clear();
        }

        /**
         * Returns a fresh list and purges ads older than OVER_TIME (strictly greater). Ignored
         * keys are skipped but not deleted.
         */
        public static List<AdMetaInfo> getLoadedAds() {
            List<AdMetaInfo> result = new ArrayList<>();
            if (adInfos.size() > 0) {
                long nowTimestamp = System.currentTimeMillis();
                List<String> keys = new ArrayList<>();
                for (String key : adInfos.keySet()) {
                    FMAdInfo model = adInfos.get(key);
                    if ((nowTimestamp - model.loadMillisecond) > OVER_TIME) {
                        keys.add(model.key);
                        continue;
                    }
                    if (!ignoreKeys.contains(model.key)) {
                        result.add(model.metaInfo);
                    }
                }
                // Deferred removal avoids ConcurrentModificationException from changing the map
                // during keySet iteration.
                if (keys.size() > 0) {
                    for (String key : keys) {
                        adInfos.remove(key);
                    }
                }
            }
            return result;
        }

    }

    /**
     * Assigned in preload's non-test branch just before coinTask, so it is set whenever coinTask
     * is non-null, which submit relies on.
     */
    private CoinManager mCoinManager = null;
    /**
     * The account and token are read from FMStorage in the constructor, or generated once and
     * persisted, and are sent with every coin request.
     */
    private String TmsdkAccount = "";
    private String TmsdkToken = "";
    /**
     * The latest result code and text. preload's done step proceeds only on 800201, and AD_FAILED
     * passes this to onError.
     */
    private FMResultMessage lastMessage;
    private Handler handler;
    private ADDownLoad mAdDownLoad;
    private Context context;
    /**
     * Always this instance. It lets the anonymous AdInfoListener, where `this` is the listener,
     * hand the ad object to Manager.
     */
    private FMDownloadAd downloadAd;
    /**
     * The package to launch. It keeps its previous value when the chosen ad has no package name.
     */
    private String finalPackageName;
    /**
     * The last task found with task_status 1. It is not cleared when a later fetch finds none.
     */
    private CoinTask coinTask;
    private Gson gson;
    private ViewGroup showView;
    private FMADListener fmadListener;
    private AdMetaInfo metaInfo;
    private AdDisplayModel displayModel;
    /**
     * Set to true after selectAd runs from an SDK callback, even if selectAd ended by posting
     * AD_FAILED.
     */
    private boolean prepared;
    /**
     * When selectAd last picked an ad; isOvertime compares against it.
     */
    private long lastTimestamp;
    /**
     * The path taken from AD_DOWNLOAD_FINISH's obj. It is reused in the install record and deleted
     * at AD_INSTALL_SUCCESS.
     */
    private String apkPath;
    private long mRepeatTimeInterval;
    private int mRepeatMaxCount;
    /**
     * The number of preload calls. Only the constructor resets it, so attempts add up across every
     * load on one instance.
     */
    private int repeat;
    /**
     * Starts as the constructor position but preload replaces it with adRequestData.positionId.
     * adSlot keeps the original value and selects the Manager store.
     */
    private int slotId;


    private int adState; // 广告状态
    /**
     * 当前对象所处广告位
     */
    private int adSlot;

    public int getAdSlot() {
        return adSlot;
    }

    public int getAdState() {
        return adState;
    }

    public void setAdState(int adState) {
        this.adState = adState;
    }

    public AdMetaInfo getMetaInfo() {
        return metaInfo;
    }

    public AdDisplayModel getDisplayModel() {
        return displayModel;
    }

    public void setMetaInfo(AdMetaInfo adMetaInfo) {
        this.metaInfo = adMetaInfo;
        FMLogger.d("set meta info:" + adMetaInfo);
    }

    public void setDisplayModel(AdDisplayModel displayModel) {
        this.displayModel = displayModel;
    }

    /**
     * Handler(Callback) binds to the Looper of the calling thread, which is why the constructor
     * must run on a thread that has one. Every branch falls through to return false, so
     * Handler.handleMessage also runs afterwards.
     */
    private void initHandler() {
        handler = new Handler(message -> {
            FMLogger.d("msg.what = " + message.what);
            switch (message.what) {
                // Posted by selectAd after a pick and by load when the current ad is still fresh.
                // It is skipped if metaInfo is null.
                case MESSAGE.AD_LOAD:
                    if (fmadListener != null && metaInfo != null) {
                        fmadListener.onADLoad(metaInfo);
                    }
                    break;
                case MESSAGE.AD_CLICK:
                    FMLogger.d("ad clicked...");
                    // 设置自己为上一次点击
                    Manager.setLastDownloadAd(adSlot, this.downloadAd);
                    if (fmadListener != null) {
                        fmadListener.onADClick();
                    }
                    break;
                // The SDK's onAdShow posts this after registering the instance in Manager.
                case MESSAGE.AD_SHOW:
                    setAdState(FMDownloadAd.AdState.SHOW);
                    if (fmadListener != null) {
                        fmadListener.onADShow();
                    }
                    break;
                // The listener is not notified, only adState changes. This class never posts this
                // message itself; it arrives through getHandler.
                case MESSAGE.AD_DOWNLOAD_FAILED:
                    setAdState(FMDownloadAd.AdState.DOWNLOAD_FAILED);
                    FMLogger.d("handler AD_DOWNLOAD_FAILED:" + message.obj);
                    break;
                case MESSAGE.AD_DOWNLOAD_ING:
                    setAdState(FMDownloadAd.AdState.DOWNLOAD_ING);
                    // obj must be an Integer or unboxing fails. The status-4 path sends -1.
                    int progress = (int) message.obj;
                    FMLogger.d("handler AD_DOWNLOAD_ING:" + progress);
                    if (fmadListener != null) {
                        fmadListener.onDownloadProgress(progress);
                    }
                    break;
                // obj is read as the APK path. The status-8 path uses sendEmptyMessage, so its obj
                // is null and apkPath becomes null. The report and record run only when both
                // displayModel and metaInfo are set.
                case MESSAGE.AD_DOWNLOAD_FINISH:
                    setAdState(FMDownloadAd.AdState.DOWNLOAD_FINISH);
                    // 设置自己为完成下载
                    Manager.setLastDownloadAd(adSlot, this.downloadAd);
                    if (this.displayModel != null && this.metaInfo != null) {
                        ShanHuAD.reportDownloadFinish(displayModel);
                        apkPath = (String) message.obj;
                        AppRetainUtil.putDownloadAppToSp(displayModel.packageName,
                                new AppRetainModel(System.currentTimeMillis(), displayModel.packageName, -1, displayModel.uniqueKey, apkPath, 1, metaInfo.title, metaInfo.cta, metaInfo.icon));
                    }
                    if (fmadListener != null) {
                        fmadListener.onDownloadFinish();
                    }
                    break;
                // Never posted by this class; it is expected through getHandler. The report is
                // skipped without a displayModel.
                case MESSAGE.AD_DOWNLOAD_START:
                    setAdState(FMDownloadAd.AdState.DOWNLOAD_START);
                    FMLogger.d("handler AD_DOWNLOAD_START...");
                    if (this.displayModel != null) {
                        ShanHuAD.reportStartDownload(displayModel);
                    }
                    break;
                // Unlike the other stages this does not change adState. The record uses apkPath
                // saved at download finish, so that message must come first for the path to
                // appear.
                case MESSAGE.AD_INSTALL_START:
                    // 设置自己为安装中
                    Manager.setLastDownloadAd(adSlot, this.downloadAd);
                    if (this.displayModel != null && this.metaInfo != null) {
                        ShanHuAD.reportInstalled(displayModel);
                        AppRetainUtil.putInstalledAppToSp(displayModel.packageName,
                                new AppRetainModel(System.currentTimeMillis(), displayModel.packageName, -1, displayModel.uniqueKey, apkPath, 2, metaInfo.title, metaInfo.cta, metaInfo.icon));
                    }
                    FMLogger.d("handler AD_INSTALL_START...");
                    break;
                // submit runs on a background FMDefer, so the task may be submitted after the
                // listener has been told. deleteApk runs at once using apkPath.
                case MESSAGE.AD_INSTALL_SUCCESS:
                    setAdState(FMDownloadAd.AdState.INSTALL_SUCCESS);
                    // 安装完成，向任务中心提交记录
                    submit();
                    deleteApk();
                    if (fmadListener != null) {
                        fmadListener.onInstalled();
                    }
                    break;
                case MESSAGE.AD_ACTIVE:
                    if (this.displayModel != null && this.metaInfo != null) {
                        ShanHuAD.reportActive(this.displayModel);
                        // Reads the record stored under this package name at download finish and
                        // install start, sets clickNum to 1, and writes it back. An app that has no
                        // record keeps none.
                        String json = AppRetainSpUtil.getISharePreferenceImp().getString(displayModel.packageName, "");
                        AppRetainModel model = gson.fromJson(json, AppRetainModel.class);
                        if (model != null) {
                            model.clickNum = 1;
                            AppRetainUtil.putInstalledAppToSp(displayModel.packageName, model);
                        }
                    }
                    if (fmadListener != null) {
                        fmadListener.onActive();
                    }
                    break;
                case MESSAGE.AD_FAILED:
                    // While attempts remain, the listener is not told and a retry is queued after
                    // the interval (at once for an interval of 0). With the default load(listener),
                    // interval 0 and max 1: preload has already raised repeat to 1, so 1 < 1 is
                    // false and onError fires at once.
                    if (repeat < this.mRepeatMaxCount) {
                        // 轮询
                        handler.sendEmptyMessageDelayed(MESSAGE.AUTO_LOAD, this.mRepeatTimeInterval);
                        return false;
                    }
                    FMLogger.d("repeat max,now will stop repeat.");
                    if (fmadListener != null) {
                        fmadListener.onError(lastMessage.getCode(), lastMessage.getMessage());
                    }
                    break;
                // The check repeats because several queued retries could otherwise push repeat
                // past the maximum; preload increments repeat.
                case MESSAGE.AUTO_LOAD:
                    if (repeat < this.mRepeatMaxCount) {
                        preload();
                    }
                    break;

            }
            return false;
        });
    }

    /**
     * A new ADDownLoad replaces the previous one on each call, and show() uses whichever is
     * current. The callbacks below only post messages or update Manager, leaving UI work to the
     * handler.
     */
    private void getAd() {
        List<AdID> adIdList = new ArrayList<>();
        adIdList.add(new AdID(slotId, null, 968, 300));
        mAdDownLoad = new ADDownLoad(30);
        mAdDownLoad.load(context, new AdInfoListener() {
            @Override
            public void onAdLoaded(List<AdMetaInfo> list) {
                // The SDK is expected to pass a non-null list.
                FMLogger.d("ad list size:" + list.size());
                if (list.size() != 0) {
                    // 保存当前已加载广告
                    Manager.addLoadedAds(adSlot, list);
                }
                // Tests the cache, not this response, so an empty result still succeeds when
                // earlier loads left ads for this slot group.
                if (Manager.getLoadedCount(adSlot) == 0) {
                    lastMessage = new FMResultMessage(800503, "广告列表为空");
                    handler.sendEmptyMessage(MESSAGE.AD_FAILED);
                    return;
                }
                // 挑选广告
                selectAd(null);
                // Set even when selectAd found every cached ad expired or ignored and posted
                // AD_FAILED.
                prepared = true;
            }

            @Override
            public void onAdError(ADError adError) {
                FMLogger.e("广告失败：code=" + adError.code + ",msg=" + adError.msg);
                // Before any ad is chosen, an error falls back to cached ads; otherwise it goes to
                // the retry path in AD_FAILED.
                if (!prepared && Manager.getLoadedCount(adSlot) > 0) {
                    selectAd(null);
                    prepared = true;
                    return;
                }
                lastMessage = new FMResultMessage(800504, "获取广告失败：code=" + adError.code + ",msg=" + adError.msg);
                handler.sendEmptyMessage(MESSAGE.AD_FAILED);
            }

            @Override
            public void onGDTEventStatusChanged(int eventStatus) {
                FMLogger.d("onGDTEventStatusChanged:" + eventStatus);
                switch (eventStatus) {
                    case 4:
                        // 进度未知，以 -1 上报
                        Message message = new Message();
                        message.what = MESSAGE.AD_DOWNLOAD_ING;
                        message.obj = -1;
                        handler.sendMessage(message);
                        break;
                    case 8:
                        handler.sendEmptyMessage(MESSAGE.AD_DOWNLOAD_FINISH);
                        break;
                }
            }

            @Override
            public void onAdClick(NativeUnifiedADData ad, AdMetaInfo adMetaInfo) {
                // Takes the package from the currently selected ad, not from the clicked
                // adMetaInfo argument.
                if (metaInfo != null && !TextUtils.isEmpty(metaInfo.getPackageName())) {
                    finalPackageName = metaInfo.getPackageName();
                }
                handler.sendEmptyMessage(MESSAGE.AD_CLICK);
            }

            @Override
            public void onAdShow(AdMetaInfo adMetaInfo) {
                // Registers this instance under the key of the selected ad, using downloadAd
                // because `this` here is the listener.
                Manager.add(adSlot, metaInfo, downloadAd);
                handler.sendEmptyMessage(MESSAGE.AD_SHOW);
            }

        }, adIdList);
    }

    /**
     * 挑选广告
     *
     * @param currentAd 需要剔除的当前广告，可为 null
     */
    private void selectAd(AdMetaInfo currentAd) {
        // Purges expired ads and hides ignored ones, so a cache that getLoadedCount reports as
        // non-empty can still yield an empty list here.
        List<AdMetaInfo> adMetaInfoList = Manager.getLoadedAds(adSlot);
        if (adMetaInfoList.size() == 0) {
            lastMessage = new FMResultMessage(800503, "广告列表为空");
            handler.sendEmptyMessage(MESSAGE.AD_FAILED);
            return;
        }
        if (currentAd != null) {
            // 剔除当前广告
            for (int i = 0; i < adMetaInfoList.size(); i++) {
                if (Manager.getKey(currentAd).equalsIgnoreCase(Manager.getKey(adMetaInfoList.get(i)))) {
                    adMetaInfoList.remove(i);
                    break;
                }
            }
            if (adMetaInfoList.size() == 0) {
                lastMessage = new FMResultMessage(800503, "没有更多广告了");
                handler.sendEmptyMessage(MESSAGE.AD_FAILED);
                return;
            }
        }
        // 随机选择一个
        metaInfo = adMetaInfoList.get((int) (System.currentTimeMillis() % (adMetaInfoList.size())));
        List<AdMetaInfo> finalList = new ArrayList<>();
        for (AdMetaInfo adMetaInfo : adMetaInfoList) {
            String packageName = adMetaInfo.getPackageName();
            FMLogger.d("list uniqueKey:" + Manager.getKey(adMetaInfo));
            FMLogger.d("list packageName:" + packageName);
            FMLogger.d("list title:" + adMetaInfo.title + ",desc:" + adMetaInfo.desc);

            // Ads without a package name cannot be checked for installation, so they are left out
            // of the preferred list.
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            if (!FMPackage.isPackageInstalled(context, packageName)) {
                finalList.add(adMetaInfo);
            }
        }
        if (finalList.size() > 0) {
            // 最终挑选到的广告
            metaInfo = finalList.get((int) (System.currentTimeMillis() % (finalList.size())));
        }
        FMLogger.d("get ad:" + metaInfo.getPackageName());
        // 获取到想要下载的应用包名
        if (!TextUtils.isEmpty(metaInfo.getPackageName())) {
            finalPackageName = metaInfo.getPackageName();
        }
        // 记录获取时间，用于判断是否过期
        lastTimestamp = System.currentTimeMillis();
        lastMessage = new FMResultMessage(800202, "获取广告成功：" + finalPackageName);
        handler.sendEmptyMessage(MESSAGE.AD_LOAD);
    }

    /**
     * Removes the downloaded APK after install. Failures are only logged, so the install flow
     * continues.
     */
    private void deleteApk() {
        try {
            if (!TextUtils.isEmpty(apkPath)) {
                File file = new File(apkPath);
                if (file.exists() && file.isFile()) {
                    FMLogger.d("delete file...");
                    file.delete();
                }
            }
        } catch (Exception e) {
            FMLogger.e("delete apk error:" + e.toString());
        }
    }

    /**
     * 向任务平台提交任务
     */
    private void submit() {
        if (coinTask == null) {
            return;
        }
        new FMDefer(context)
                .when(context -> {
                    try {
                        // 将任务状态提交给任务平台
                        CoinRequestInfo coinRequestInfo = new CoinRequestInfo();
                        coinRequestInfo.accountId = TmsdkAccount;
                        coinRequestInfo.loginKey = TmsdkToken;
                        // 处理任务
                        ArrayList<CoinTask> taskList = new ArrayList<>();
                        taskList.add(coinTask);
                        ArrayList<SubmitResultItem> submitResultItems = new ArrayList<>();
                        Coin coin = new Coin();
                        mCoinManager.SubmitBatchTask(coinRequestInfo, taskList, coin, submitResultItems);
                    } catch (Exception e) {
                        FMLogger.e("submit task error:" + e.toString());
                    }

                    return null;
                })
                .start();
    }

    /**
     * 获取handler
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Overrides the launch package only when no ad is chosen or the chosen ad has no package of
     * its own.
     */
    public void setPackageName(String packageName) {
        try {
            if (metaInfo == null) {
                this.finalPackageName = packageName;
                return;
            }
            if (TextUtils.isEmpty(metaInfo.getPackageName())) {
                this.finalPackageName = packageName;
            }
        } catch (Exception e) {
            FMLogger.d("set package name error:" + e.toString());
        }
    }

    public String getFinalPackageName() {
        return finalPackageName;
    }

    /**
     * 广告是否已准备好
     */
    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Has a side effect: expired ads are purged from the shared cache.
     */
    public List<AdMetaInfo> getMetaInfoList() {
        return Manager.getLoadedAds(adSlot);
    }

    /**
     * 换一个
     */
    public void exchange() {
        if (!this.prepared) {
            return;
        }
        if (metaInfo == null) {
            return;
        }
        selectAd(this.metaInfo);
    }

    /**
     * 是否失效
     */
    public boolean isOvertime() {
        if (!prepared) {
            return true;
        }
        if (metaInfo == null) {
            return true;
        }
        long nowTimeStamp = System.currentTimeMillis();
        if (nowTimeStamp - lastTimestamp >= OVER_TIME) {
            return true;
        }
        return false;
    }

    /**
     * 启动应用
     */
    public void launch() {
        if (metaInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(finalPackageName)) {
            FMLogger.d("package name:" + finalPackageName);
            if (FMPackage.isPackageInstalled(context, finalPackageName)) {
                // 启动之前，先通知激活
                handler.sendEmptyMessage(MESSAGE.AD_ACTIVE);
                FMPackage.launchApk(context, finalPackageName);
            }
        }
    }

    /**
     * Clears the current ad before loading, so isOvertime reports stale and isPrepared is false
     * until an SDK callback selects again.
     */
    private void preload() {
        this.prepared = false;
        this.metaInfo = null;
        this.displayModel = null;
        // Counts this attempt. With load(listener), max is 1, so the first failure reaches
        // onError; on a second load after expiry repeat is 2 and there is still no retry.
        this.repeat++;
        new FMDefer(context)
                .when(context -> {
                    if (!FMEntry.isTestMode()) {
                        FMLogger.d("get task...");
                        // 获取任务信息
                        mCoinManager = (CoinManager) ManagerCreator.getManager(CoinManager.class);
                        CoinRequestInfo coinRequestInfo = new CoinRequestInfo();
                        coinRequestInfo.accountId = TmsdkAccount;
                        coinRequestInfo.loginKey = TmsdkToken;
                        ArrayList<CoinTaskType> coinTaskTypes = new ArrayList<>();
                        Coin coin = new Coin();
                        ArrayList<Integer> slotIdArrayList = new ArrayList<>();
                        slotIdArrayList.add(slotId);
                        int ret = mCoinManager.GetTasks(coinRequestInfo, slotIdArrayList, coin, coinTaskTypes);
                        FMLogger.d("get tasks ret:" + ret);
                        // A failed task fetch only logs; the ad request continues and a coinTask
                        // from an earlier fetch is kept.
                        if (ret != 0 || coinTaskTypes.size() == 0) {
                            FMLogger.e("获取任务失败：ret=" + ret);
                        } else {
                            FMLogger.d("coinTaskTypes size:" + coinTaskTypes.size());
                            for (CoinTaskType coinTaskType : coinTaskTypes) {
                                int taskCount = coinTaskType.coinTasks.size();
                                for (int i = 0; i < taskCount; i++) {
                                    FMLogger.d("task:" + coinTaskType.coinTasks.get(i).toString());
                                    if (coinTaskType.coinTasks.get(i).task_status == 1) {
                                        // 状态 1 表示可执行
                                        coinTask = coinTaskType.coinTasks.get(i);
                                        // break leaves only the inner loop, so when several task
                                        // types hold a status-1 task, the last type's wins.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    FMLogger.d("preload...");

                    Bundle opt = new Bundle();
                    opt.putInt(AdConfig.AD_KEY.AD_NUM.name(), 30);
                    opt.putString(AdConfig.AD_KEY.AD_CHANNEL_NO.name(), "fmsdk");
                    AdConfig config = new AdConfig(slotId, opt);
                    // checkParam receives the config with a 5000L argument; a null result ends the
                    // attempt with code 800502.
                    AdRequestData adRequestData = AdConfigManager.getSimplePositionAdConfig(AdConfigManager.checkParam(config, 5000L));
                    if (adRequestData == null) {
                        FMLogger.e("adRequestData: null");
                        lastMessage = new FMResultMessage(800502, "获取广告位请求失败");
                        return null;
                    }
                    // Later ad requests use the resolved position, while adSlot keeps the
                    // constructor value for Manager.
                    slotId = adRequestData.positionId;
                    FMLogger.d("slotId = " + slotId);
                    lastMessage = new FMResultMessage(800201, "获取广告位成功：slotId=" + slotId);
                    FMLogger.d("guid:" + TMSDKContext.getGUID());

                    return null;
                })
                .done((context, result) -> {
                    if (lastMessage != null) {
                        FMLogger.d("getTask code=" + lastMessage.getCode() + ",message=" + lastMessage.getMessage());
                        if (lastMessage.getCode() == 800201) {
                            FMLogger.d("execute get ad...");
                            getAd();
                        } else {
                            FMLogger.d("ad failed...");
                            handler.sendEmptyMessage(MESSAGE.AD_FAILED);
                        }
                    }
                })
                .start();
    }

    /**
     * Must be called on a thread with a Looper because initHandler builds a Handler here. Instance
     * caches start empty, but the Manager stores may already hold ads from other instances.
     */
    public FMDownloadAd(Context context, int positionId) {
        this.repeat = 0;
        this.finalPackageName = "";
        this.slotId = positionId;
        this.adSlot = positionId;
        this.coinTask = null;
        this.gson = new Gson();
        this.showView = null;
        this.fmadListener = null;
        this.metaInfo = null;
        this.displayModel = null;
        this.prepared = false;
        this.lastTimestamp = 0;
        this.apkPath = "";
        this.mRepeatTimeInterval = 0;
        this.mRepeatMaxCount = 0;
        this.context = context;

        this.TmsdkToken = "";
        this.mCoinManager = null;
        this.handler = null;
        this.adState = AdState.INITIAL;
        this.mAdDownLoad = null;
        this.downloadAd = this;

        this.TmsdkAccount = FMStorage.getInstance().getStringData(context, FMDownloadAd.class.getSimpleName(), "tmsdk_account");
        this.TmsdkToken = FMStorage.getInstance().getStringData(context, FMDownloadAd.class.getSimpleName(), "tmsdk_token");
        // The first construction creates "a" plus the current milliseconds as the account and its
        // MD5 as the token. Both are persisted, so later instances on the device reuse the same
        // pair.
        if (TextUtils.isEmpty(this.TmsdkAccount)) {
            this.TmsdkAccount = "a" + System.currentTimeMillis();
            this.TmsdkToken = FMCrypto.GetStringMd5(this.TmsdkAccount);
            FMStorage.getInstance().pushStringData(context, FMDownloadAd.class.getSimpleName(), "tmsdk_account", this.TmsdkAccount);
            FMStorage.getInstance().pushStringData(context, FMDownloadAd.class.getSimpleName(), "tmsdk_token", this.TmsdkToken);
        }

        this.initHandler();
    }

    /**
     * Uses the default position, which maps to DefaultSlotManager.
     */
    public FMDownloadAd(Context context) {
        this(context, DOWNLOAD_POSITION_1);
    }

    /**
     * 加载广告
     */
    public void load(FMADListener fmadListener) {
        this.load(fmadListener, 0, 1);
    }

    /**
     * The interval is in milliseconds because it goes to sendEmptyMessageDelayed. A new listener
     * replaces the old one even when the current ad is reused.
     */
    public void load(FMADListener fmadListener,
                     long repeatTimeInterval,
                     int repeatMaxCount) {
        this.mRepeatTimeInterval = repeatTimeInterval;
        this.mRepeatMaxCount = repeatMaxCount;
        this.fmadListener = fmadListener;
        // A fresh ad is re-announced through AD_LOAD without any network request and without
        // counting an attempt.
        if (!this.isOvertime()) {
            // 当前广告没有过期
            handler.sendEmptyMessage(MESSAGE.AD_LOAD);
            return;
        }
        // 重新获取广告
        preload();
    }

    /**
     * 展示
     */
    public void show(NativeAdContainer container, ViewGroup showContainer) {
        this.showView = showContainer;
        mAdDownLoad.registerViewForInteraction(this.metaInfo, container, showContainer);
    }

    /**
     * 监听
     */
    public void setAdListener(FMADListener fmadListener) {
        this.fmadListener = fmadListener;
    }

    /**
     * 忽略当前广告
     */
    public static void ignore(int slot, AdMetaInfo adMetaInfo) {
        if (adMetaInfo == null) {
            return;
        }
        Manager.ignore(slot, adMetaInfo);
    }

    /**
     * Makes every ignored ad in that slot group eligible again.
     */
    public static void clearIgnore(int slot) {
        Manager.clearIgnore(slot);
    }
}
